package com.soldabex.safe.sdk.internal;

/**
 * One table column: its name and its SQL type definition.
 */
public final class DbColumn {

    private final String name;
    private final String definition;

    public DbColumn(String name, String definition) {
        this.name = name;
        this.definition = definition;
    }

    public String getName() {
        return name;
    }

    public String getDefinition() {
        return definition;
    }
}
