package com.soldabex.safe.sdk.internal;

public enum LocalDbType implements DatabaseConfig {

    // 主库
    DEFAULT("guard", 3),
    /**
     * Name, schema version. Entries with extra arguments use a custom directory or asset files.
     */
    LN_SPAM("MobilePhoneGuard.db", 14),
    TPSAFE("tpsafe", 2),
    /**
     * Asset-backed entry: asset directory, md5 file, then the force-update flag. This is the only
     * entry with asset data.
     */
    OPTIMIZE("optimize.db", 1, "opt/optimize_db", "opt/optimize_db.md5", true),
    CPDB("ContentProviderDb.db", 1),
    TRAFFIC("traffic", 2),
    /**
     * Evaluated when the enum class initializes, so StoragePaths must be usable by then.
     */
    CALL_RECORD(".record", 1, StoragePaths.getCallRecordDir()),
    NUMBER_MARK("number_mark", 1),
    LN_OLD_DB("mobileguard7.db", 3);

    private boolean hasExtraPath;
    private boolean hasAssetCheck;
    private boolean forceOptimize;

    LocalDbType(String name, int version) {
        this.fileName = name;
        this.version = version;
    }

    LocalDbType(String name, int version, String directory) {
        this(name, version);
        this.extraPath = directory;
        hasExtraPath = true;
    }

    LocalDbType(String name, int version, String assetRootDir, String assetFile,
                boolean forceAssetUpdate) {
        this(name, version);
        this.assetPath = assetRootDir;
        this.md5Path = assetFile;
        this.hasAssetCheck = true;
        this.forceOptimize = forceAssetUpdate;
    }

    //数据库名字
    private String fileName;
    // 数据库版本
    private int version;
    // 数据库额外存放的路径
    private String extraPath;
    // 资产目录md5文件
    private String md5Path;
    // 资产目录
    private String assetPath;

    @Override
    public String getName() {

        return fileName;
    }

    @Override
    public int getVersion() {

        return version;
    }

    /**
     * Returns the md5 file path (fourth constructor argument), whose first line is the asset's
     * hash. It is null for entries without asset data.
     */
    @Override
    public String getAssetFileName() {

        return md5Path;
    }

    @Override
    public boolean isAssetBased() {

        return hasAssetCheck;
    }

    /**
     * Returns the asset database path (third constructor argument) that is copied into place.
     */
    @Override
    public String getAssetPath() {

        return assetPath;
    }

    @Override
    public boolean isCustomPath() {

        return hasExtraPath;
    }

    /**
     * Null unless the three-argument constructor was used.
     */
    @Override
    public String getDirectory() {

        return extraPath;
    }

    /**
     * Reports the forceAssetUpdate flag, which is true only for OPTIMIZE.
     */
    @Override
    public boolean isReadOnly() {

        return forceOptimize;
    }

}
