#!/usr/bin/env bash
# Unpacks every AAR in TARGET/aars: its classes.jar and libs/*.jar into TARGET/classes, its res/ into
# TARGET/aar-res/<name> (two spellings aapt v1 cannot read are rewritten), and its package name into
# TARGET/aar-packages.txt, for the app module's aapt run.
set -euo pipefail
target=$1
rm -rf "$target/aar-res" "$target/aar-tmp"; mkdir -p "$target/classes" "$target/aar-res" "$target/aar-tmp"
: > "$target/aar-packages.txt"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  tmp="$target/aar-tmp/$name"; mkdir -p "$tmp"
  unzip -qo "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && echo "$pkg" >> "$target/aar-packages.txt"
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    cp -r "$tmp/res" "$target/aar-res/$name"
    find "$target/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|android:lStar|lStar|g' {} +
  fi
done
rm -rf "$target/aar-tmp"
