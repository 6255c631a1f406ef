#!/usr/bin/env bash
# Unpacks the AAR dependencies into the class folders and makes R with aapt (see shared build notes).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" && mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
packages=()
unpack() { # $1 aar, $2 class folder
  local name dir
  name=$(basename "$1" .aar)
  dir="$T/aar-x/$name"
  mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  if [ "$2" = "$T/classes" ]; then
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
}
for aar in "$T"/aar/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar-test/*.aar; do
  [ -f "$T/aar/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
packages+=(com.youth.banner)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res -S stubs/res "${res_args[@]}" -I "$FRAMEWORK" --extra-packages "$extra" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fensaria.fensaria
PROPS
