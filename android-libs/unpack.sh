#!/bin/bash
# Unpacks the AARs that Maven copied into $1/aars, patches their resources for Debian's aapt 1 and writes
# the aapt arguments the app module reads: aapt-res-args.txt (-S dirs) and extra-packages.txt.
set -e
t="$1"
rm -rf "$t/aar"; mkdir -p "$t/aar"
for f in "$t"/aars/*.aar; do unzip -qo "$f" -d "$t/aar/$(basename "$f" .aar)"; done
# aapt 1 reads an id declared as <id name=".."/> only in the <item type="id" .../> form.
find "$t/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
# constraintlayout gives android: attributes a format, which aapt 1 takes as a second definition.
sed -i -E 's#(<attr [^>]*name="android:[^"]*")\s+format="[^"]*"#\1#g; s#<attr\s+format="[^"]*"\s+(name="android:)#<attr \1#g' \
  "$t"/aar/*constraintlayout-2*/res/values/values.xml
args=""; pk=""
for d in "$t"/aar/*; do
  [ -d "$d/res" ] && args="$args -S $d/res"
  [ -s "$d/R.txt" ] && pk="$pk${pk:+:}$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
echo -n "$args" > "$t/aapt-res-args.txt"
echo -n "$pk" > "$t/extra-packages.txt"
