#!/usr/bin/env bash
# Makes R for the app and each library with Debian's aapt, links the resource package that
# Robolectric reads, and puts the libraries' classes beside the app's (as an APK holds them).
set -euo pipefail
top=$(pwd)
target=$top/target
res_args=()
packages=()
for file in "$target"/aars/*.aar; do
    dir=${file%.aar}
    [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$file")
done
for aar in "$target"/aars/*/; do
    if [ -d "$aar/res" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
for jar in "$target"/aars/*/classes.jar "$target"/aars/*/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "$jar"); fi
done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.rennolin.tog_milestone
PROPS
