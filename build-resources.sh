#!/usr/bin/env bash
# Run by Maven (pom.xml) after it copies the AARs to target/aars: puts their classes into
# target/classes and links src/main/res, src/main/assets and their res with Debian's aapt into
# target/resources.ap_, the resource apk that Robolectric loads. aapt also writes the libraries'
# R classes; the app's own R is the committed R.java, pinned by res/values/public.xml.
set -euo pipefail
cd "$(dirname "$0")"
out=target
framework=$(dpkg -L android-framework-res | grep 'framework-res\.apk$')
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes"; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" -A src/main/assets \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
rm "$out/generated-sources/r/com/pelvotix/calculator/R.java"
