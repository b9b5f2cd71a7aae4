#!/bin/bash
# Unpacks the AAR dependencies copied to target/aar, puts their classes into target/classes,
# compiles res/ with their resources into target/resources.ap_ and writes R.java for the app
# and for each library package.
set -e
cd "$(dirname "$0")"
args=()
pkgs=()
mkdir -p target/classes target/generated-sources/r
for f in target/aar/*.aar target/aar/*.apklib; do
  d=target/aar/$(basename "$f" | sed 's/\.a[a-z]*$//')
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  if [ "${f##*.}" = aar ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d target/classes -x 'META-INF/*' || [ $? = 11 ]; fi
    done
  fi
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
mkdir -p target/generated-sources/apklib/com/viewpagerindicator
cp target/aar/com.viewpagerindicator.library-2.4.1/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java target/generated-sources/apklib/com/viewpagerindicator/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
