#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar and runs Debian's aapt:
# R for the app and its helper packages, and the resource package Robolectric reads.
set -e
command -v aapt >/dev/null 2>&1 || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p target/classes target/generated-sources/r
RES=""
PACKAGES="com.RalriNor.Feedback:com.RalriNor.MoreAppsByDeveloper"
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  # unzip exits 11 when a jar has no META-INF to leave out
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ ! -f "$jar" ] || unzip -qq -o "$jar" -d target/classes -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]
  done
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && RES="$RES -S $dir/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I "$FRAMEWORK" -J target/generated-sources/r --extra-packages "$PACKAGES" -F target/resources.ap_
