#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res/ to aapt) and runs aapt once to
# make the R classes and the resource package that Robolectric reads.
# Usage: android-res.sh <build directory>
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
rm -rf "$out/aar-unpacked"
mkdir -p "$out/aar-unpacked" "$out/classes" "$out/test-classes" "$out/generated-sources/r" src/main/assets
unpack() { # $1 = folder of AARs in repository layout, $2 = where their classes go
  find "$1" -name '*.aar' 2>/dev/null | sort | while read -r aar; do
    rel=${aar#"$1"/}; dir="$out/aar-unpacked/${rel//\//_}"
    [ -d "$dir" ] && continue # test AARs that the main ones already gave
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
    echo "$dir" >> "$out/aar-unpacked/$3"
  done
}
: > "$out/aar-unpacked/main.list"; : > "$out/aar-unpacked/test.list"
unpack "$out/aars" "$out/classes" main.list
unpack "$out/aars-test" "$out/test-classes" test.list
res=() pkgs=()
while read -r dir; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done < "$out/aar-unpacked/main.list"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$out/resources.ap_"
