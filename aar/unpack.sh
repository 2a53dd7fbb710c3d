#!/bin/bash
# Unpacks each copied AAR into target/unpacked/<name>/ and joins their classes.jar files into
# target/aar-classes.jar, the one jar the app module puts on its class path.
set -e
target="$1"
rm -rf "$target/unpacked" "$target/merged"
mkdir -p "$target/unpacked" "$target/merged"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$target/unpacked/$name"
  if [ -f "$target/unpacked/$name/classes.jar" ]; then
    (cd "$target/merged" && unzip -q -o "$target/unpacked/$name/classes.jar" -x 'META-INF/*')
  fi
done
(cd "$target/merged" && jar cf "$target/aar-classes.jar" .)
