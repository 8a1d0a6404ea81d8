#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path and makes R with aapt
# (R for the app, for the SDK and for every AAR whose R.txt is not empty).
# Arguments: AAR folder, classes folder, R source folder, resource apk folder.
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4
mkdir -p "$classes" "$rdir" "$apk"
res=() packages=eu.sollatix.sdk
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$aars/x/$name"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qn "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]; }
  done
  if [ -s "$dir/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
# the app's res first (the first -S wins), then the res of the libraries whose views and themes the app uses
for name in design appcompat-v7 recyclerview-v7 cardview-v7 transition coordinatorlayout support-media-compat \
            support-compat constraint-layout viewpagerindicator crouton; do
  res+=(-S "$aars/x/$name/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package cz.nordevio.adamviewer --extra-packages "$packages" \
  -J "$rdir" -F "$apk/resources.ap_"
