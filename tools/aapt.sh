#!/usr/bin/env bash
# Maven step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes; test-only AARs in target/test-classes), and runs Debian's aapt over the app's and the AARs' resources:
# R.java for the app and every library package, the resource apk and merged assets that Robolectric loads, and the
# test_config.properties that points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-$PWD/target}
rm -rf "$t/aar" "$t/generated-sources/r" "$t/merged-assets"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/merged-assets"
pkgs=()
res=()
for f in "$t"/aars/all/*.aar; do
    n=$(basename "$f" .aar)
    d=$t/aar/$n
    unzip -qo "$f" -d "$d"
    out=$t/test-classes
    if [ -f "$t/aars/main/$n.aar" ]; then out=$t/classes; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$t/merged-assets/"; fi
    if [ "$out" != "$t/classes" ]; then continue; fi
    if [ -d "$d/res" ]; then
        # This aapt wants <item type="id" name="x"/> where newer AARs write <id name="x"/>.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$t/merged-assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/merged-assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.dralezo.membershipplus
PROPS
