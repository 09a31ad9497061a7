#!/usr/bin/env bash
# Unpacks the AAR dependencies into the class path and runs aapt: R for the app and the libraries,
# and target/resources.ap_ for Robolectric.  Args: <basedir> <target> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 framework=$3
unpack() { # <aar dir> <classes dir>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aars/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qqo "$jar" -d "$2"
    done
    echo "$dir" >> "$target/aars.list"
  done
}
rm -f "$target/aars.list"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack "$target/aar-files" "$target/classes"
unpack "$target/test-aar-files" "$target/test-classes"
res=(-S "$base/src/main/res") packages=()
while read -r dir; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done < "$target/aars.list"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
