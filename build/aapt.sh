#!/bin/bash
# Run by Maven at generate-sources. Unpacks the AAR libraries that Maven copied to target/aar
# (their classes into target/classes, their resources for aapt), then has aapt make R for the app,
# its modules (the packages whose R the code imports) and each library from all resources, plus resources.ap_ for Robolectric, and copies
# each module's R to R2 for the view-binding annotations.
set -euo pipefail
T="${1:-target}"
MODULES=(com.bravora.modulemain com.bradelor.moduleperson com.dalvafen.device com.dalvafen.modulelogin com.bravora.commonutils com.bravora.modulesrc com.dalvafen.juanhttp com.dalvafen.moduletuya)
rm -rf "$T/aar-x" "$T/generated-sources/aapt" "$T/generated-sources/r2"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/aapt" "$T/generated-sources/r2"
res=(-S src/main/res)
pkgs=("${MODULES[@]}")
for a in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$a" .aar)"
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' || [ $? = 11 ]; fi
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
for m in "${MODULES[@]}"; do
  dir="$T/generated-sources/r2/${m//.//}"
  mkdir -p "$dir"
  sed 's/^public final class R {/public final class R2 {/' "$T/generated-sources/aapt/${m//.//}/R.java" > "$dir/R2.java"
done
