#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources) in target/: unpacks the AARs that Maven copied into
# aars/main and aars/test, puts their classes on the class paths, then Debian's aapt makes every R
# class and the resources file that Robolectric loads.  Arguments: basedir, framework-res.apk.
set -e
base=$1; framework=$2
rm -rf aar gen; mkdir -p aar gen classes test-classes/com/android/tools
for f in aars/*/*.aar; do
  d=aar/$(basename "$(dirname "$f")")/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
done
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-classes
  for j in aar/$kind/*/classes.jar aar/$kind/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*'
  done
done
# androidx.* res repeat the support library's and aapt v1 rejects the repeated attributes
S=; P=com.sollemex.bannersdk
for d in aar/main/*; do
  case $d in aar/main/androidx.*) ;; *) [ -d "$d/res" ] && S="$S -S $d/res";; esac
  P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" $S --extra-packages "$P" -J gen -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.seltafen.naming\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
