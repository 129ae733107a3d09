#!/bin/sh
# Build step run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aar
# (their classes onto the class path, their res/ and manifests kept), then makes R and the
# resource table with aapt, and tells Robolectric where they are.
# Usage: android-resources.sh <project dir> <framework-res.apk> <build dir>
set -e
base=$(cd "$1" && pwd)
framework=$2
mkdir -p "$3"
t=$(cd "$3" && pwd)
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=""
pkgs=""
for a in "$t"/aar/*.aar; do
  n=$(basename "$a" .aar)
  d="$t/aar-x/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$a")
  fi
  case "$n" in
    androidx.test*) dest="$t/test-classes" ;;
    *) dest="$t/classes"
       if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res="$res -S $d/res"; fi
       p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
       pkgs="${pkgs:+$pkgs:}$p" ;;
  esac
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked" ]; then
    (cd "$dest" && jar xf "$d/classes.jar") && touch "$d/.unpacked"
  fi
done
assets=""
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res $assets \
  --extra-packages "$pkgs" -I "$framework" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
{
  echo "android_resource_apk=$t/resources.ap_"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.unicom.wohome"
  if [ -n "$assets" ]; then echo "android_merged_assets=$base/src/main/assets"; fi
} > "$t/test-classes/com/android/tools/test_config.properties"
