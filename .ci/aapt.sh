#!/usr/bin/env bash
# Build step (run by pom.xml in generate-sources): unpacks each AAR's classes onto the class path
# and makes R for the app (com.valberex.dddm) and for each AAR's package with aapt.
set -euo pipefail
out="$1"
aars="$out/aars"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aar"
res_args=()
pkgs=()
for a in "$aars"/*.aar; do
  name=$(basename "$a" .aar)
  dir="$out/aar/$name"
  if [ ! -d "$dir" ] || [ "$a" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$a" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$extra"
printf 'android_resource_apk=%s\nandroid_custom_package=com.valberex.dddm\n' "$(cd "$out" && pwd)/resources.ap_" \
  > "$out/test-classes/com/android/tools/test_config.properties"
