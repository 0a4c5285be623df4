#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aars, puts their classes on the class path folders, and runs Debian's
# aapt over the app's and the AARs' resources to make R and target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aar-classes $T/aar-test-classes $T/generated-sources/r $T/generated-ids $T/test-config
mkdir -p $T/aar $T/aar-classes $T/aar-test-classes $T/generated-sources/r $T/generated-ids/values $T/test-config/com/android/tools

res_dirs=()
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -q -o "$aar" -d "$dir"
  classes=$T/aar-classes
  case $name in androidx.test*) classes=$T/aar-test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d $classes; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 refuses <id name=".."/> in values and a format on android: attributes inside declare-styleable.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    res_dirs+=("$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# Every @id/ referenced anywhere, declared once, so forward references resolve.
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res "${res_dirs[@]}" 2>/dev/null | sed 's/@+\?id\///' | sort -u |
    sed 's/.*/<item type="id" name="&"\/>/'
  echo '</resources>'
} > $T/generated-ids/values/ids.xml

# The first -S wins: the app, the ids, material, appcompat, then the rest.
ordered=(src/main/res $T/generated-ids)
for first in com.google.android.material.material androidx.appcompat.appcompat androidx.appcompat.appcompat-resources; do
  if [ -d $T/aar/$first/res ]; then ordered+=($T/aar/$first/res); fi
done
for d in "${res_dirs[@]}"; do
  case $d in */com.google.android.material.material/res|*/androidx.appcompat.appcompat/res|*/androidx.appcompat.appcompat-resources/res) ;; *) ordered+=("$d") ;; esac
done
s_args=()
for d in "${ordered[@]}"; do s_args+=(-S "$d"); done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  "${s_args[@]}" -J $T/generated-sources/r --custom-package com.e.eagleuser --extra-packages "$extra" \
  -F $T/resources.ap_

root=$(pwd)
cat > $T/test-config/com/android/tools/test_config.properties <<EOF
android_resource_apk=$root/$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.e.eagleuser
EOF
