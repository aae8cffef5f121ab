#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aar holds, puts their classes in
# target/classes, makes R for the app and each AAR's package with Debian's aapt from src/main/res
# and the AARs' res, and tells Robolectric where the manifest and the resource table are.
set -euo pipefail
cd "$(dirname "$0")/.."
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  apt-get install -y -q aapt android-framework-res || { apt-get update -q && apt-get install -y -q aapt android-framework-res; }
fi
top=$PWD
rm -rf target/aar-x target/generated-sources/r
mkdir -p target/aar-x target/classes target/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in "$top"/target/aar/*.aar; do
  dir=$top/target/aar-x/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ]; then
    # aapt 1 knows ids only as <item type="id" name=...>
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" "${res[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/app.ap_
mkdir -p target/classes/com/android/tools
cat > target/classes/com/android/tools/test_config.properties <<CONFIG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/app.ap_
android_custom_package=com.jaldavan.reygiriyalda
CONFIG
