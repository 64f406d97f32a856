#!/usr/bin/env bash
# Puts what Gradle's Android plugin would give onto Maven's class paths: the AARs' classes, the
# merged resources and R classes (aapt), and Robolectric's test_config.properties.
# Usage: prepare-android.sh <target dir>
set -euo pipefail
cd "$(dirname "$0")/.."
target=$(realpath -m "$1")
aar=$target/aar
app_pkg=cn.valviren.qiandaotong
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes" "$aar/res"
packages=()
res_args=()
unpack() { # aar, classes dir
    local name tmp
    name=$(basename "$1" .aar)
    tmp=$aar/x/$name
    rm -rf "$tmp"; mkdir -p "$tmp"
    unzip -q -o "$1" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ "$2" = "$target/classes" ] && [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
        # aapt v1 knows neither <id name=""/> in values files nor API 31's android:lStar.
        find "$tmp/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e '/<attr name="android:lStar"\s*\/>/d' {} +
        res_args+=(-S "$tmp/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1)")
    fi
}
for f in "$aar"/main/*.aar; do unpack "$f" "$target/classes"; done
for f in "$aar"/test/*.aar; do
    [ -f "$aar/main/$(basename "$f")" ] || unpack "$f" "$target/test-classes"
done

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/android"
cp src/main/AndroidManifest.xml "$target/android/AndroidManifest.xml"
# framework-res is API 29: aapt gets the manifest without API 31's dataExtractionRules.
mkdir -p "$target/android/aapt"
sed '/android:dataExtractionRules/d' src/main/AndroidManifest.xml > "$target/android/aapt/AndroidManifest.xml"
assets=src/main/assets
[ -d "$assets" ] && assets=$PWD/$assets || { assets=$target/android/assets; mkdir -p "$assets"; }
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$target/android/aapt/AndroidManifest.xml" -I "$framework" \
    -S src/main/res "${res_args[@]}" -A "$assets" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/android/resources.ap_" > "$target/android/aapt.log"
# The app's own R.java is checked in; res/values/public.xml keeps its numbers true.
rm -f "$target/generated-sources/r/${app_pkg//.//}/R.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$target/android/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_merged_assets=$assets
android_custom_package=$app_pkg
PROPS
