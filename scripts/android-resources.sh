#!/usr/bin/env bash
# Maven puts no AAR on a class path, so this unpacks the AARs that maven-dependency-plugin copied.
#   main: unpacks the android.support AARs into target/classes and links the app's resources with
#         theirs through Debian's aapt into R.java (target/generated-sources/r) and
#         target/resources.ap_, the binary resources that Robolectric loads.
#   test: unpacks Robolectric's own AARs into target/test-libs (on the tests' class path) and tells Robolectric where the
#         manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target
mode=$1
if [ "$mode" = main ]; then classes=$target/classes; else classes=$target/test-libs; fi
mkdir -p "$classes"

res_dirs=()
packages=()
for aar in "$target/aar/$mode"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$target/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

if [ "$mode" = main ]; then
    mkdir -p "$target/generated-sources/r"
    extra=$(IFS=:; echo "${packages[*]}")
    aapt package -f -m --auto-add-overlay \
        -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk \
        -S src/main/res "${res_dirs[@]}" \
        -A src/main/assets \
        -J "$target/generated-sources/r" \
        --extra-packages "$extra" \
        -F "$target/resources.ap_"
else
    mkdir -p "$classes/com/android/tools"
    printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
        "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" \
        > "$classes/com/android/tools/test_config.properties"
fi
