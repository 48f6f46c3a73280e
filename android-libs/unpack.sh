#!/usr/bin/env bash
# Unpacks the copied AARs (and jars): one jar of all their classes, the res/ folders and packages for aapt.
set -euo pipefail
target="$1"
rm -rf "$target/unpacked" "$target/classes-all" "$target/testclasses-all"
mkdir -p "$target/unpacked" "$target/classes-all" "$target/testclasses-all"
args="$target/aapt-args.txt"; : > "$args"
packages=""
unpack() { # $1 = aar or jar, $2 = folder the classes go to
  local f="$1" into="$2" name dir
  name=$(basename "$f"); name=${name%.*}
  case "$f" in
    *.jar) (cd "$into" && unzip -q -o "$f" -x "META-INF/*") ; return 0 ;;
  esac
  dir="$target/unpacked/$name"; mkdir -p "$dir"
  (cd "$dir" && unzip -q -o "$f")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$into" && unzip -q -o "$j" -x 'META-INF/*')
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then echo "-S $dir/res" >> "$args"; fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages${packages:+:}$pkg"
  fi
}
for f in "$target"/aars/*; do unpack "$f" "$target/classes-all"; done
for f in "$target"/test-aars/*; do unpack "$f" "$target/testclasses-all"; done
echo "--extra-packages $packages" >> "$args"
(cd "$target/classes-all" && jar cf "$target/android-libs-classes.jar" .)
(cd "$target/testclasses-all" && jar cf "$target/android-libs-testlibs.jar" .)
