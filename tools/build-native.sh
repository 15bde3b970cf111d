#!/bin/sh
# Builds the JNI stand-in libraries of stubs/native (see README) for this machine (x86 or Arm):
# stubs/native/<name>.c -> <out>/lib<name>.so; each line "<alias> <name>" of stubs/native/aliases.txt
# adds lib<alias>.so as a copy of lib<name>.so (a library the code loads under several names).
set -e
out="$1"
mkdir -p "$out"
jh="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
here="$(dirname "$0")/../stubs/native"
for c in "$here"/*.c; do
  [ -e "$c" ] || continue
  n="$(basename "$c" .c)"
  if [ ! -e "$out/lib$n.so" ] || [ "$c" -nt "$out/lib$n.so" ]; then
    gcc -shared -fPIC -O2 -Wall -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$n.so" "$c" -lpthread
  fi
done
if [ -f "$here/aliases.txt" ]; then
  grep -v '^#' "$here/aliases.txt" | while read -r alias name; do
    [ -n "$alias" ] && cp "$out/lib$name.so" "$out/lib$alias.so"
  done
fi
exit 0
