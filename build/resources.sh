#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies
# put in target/aar (classes onto target/classes, res for aapt), then runs Debian's aapt to write
# R.java for com.lormelix, hk.taldazo.google and each library package, and target/resources.ap_,
# the resource package Robolectric loads. Usage: build/resources.sh <basedir>
set -euo pipefail
base=$1
target=$base/target
gen=$target/generated-sources/r
rm -rf "$target/aar-lib" "$gen"
mkdir -p "$target/aar-lib" "$gen" "$target/classes"
res_args=()
packages=hk.taldazo.google
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  lib=$target/aar-lib/$name
  mkdir -p "$lib"
  unzip -q -o "$aar" -d "$lib"
  if [ -f "$lib/classes.jar" ]; then unzip -q -o "$lib/classes.jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; fi
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    res_args+=(-S "$lib/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)"
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$gen" --custom-package com.lormelix --extra-packages "$packages" \
  --auto-add-overlay -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"
