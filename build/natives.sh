#!/usr/bin/env bash
# Builds the JNI replacements of the app's native libraries: each folder stubs/native/<name>/ becomes
# target/native/lib<name>.so, which surefire finds through -Djava.library.path. Its .c files are compiled
# with gcc and its .cpp files with g++, against the jni.h of the JDK in use ($1, Maven's java.home), so
# x86 and Arm both work; the folder's LIBS file, when there is one, gives the link flags (-lmp3lame …).
set -euo pipefail
jdk=${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
out=target/native
mkdir -p "$out/obj"
for dir in stubs/native/*/; do
  [ -d "$dir" ] || continue
  name=$(basename "$dir")
  so="$out/lib$name.so"
  # rebuilt when a file of its folder, or a header of another folder it may include, is newer
  if [ -f "$so" ] && [ -z "$(find "$dir" stubs/native -maxdepth 2 \( -path "$dir*" -o -name '*.h' \) -type f -newer "$so")" ]; then
    continue
  fi
  objects=()
  for src in "$dir"*.c "$dir"*.cpp; do
    [ -f "$src" ] || continue
    obj="$out/obj/$name-$(basename "$src").o"
    case "$src" in
      *.c) gcc -std=gnu11 -O2 -fPIC -Wall -c "$src" -o "$obj" -I"$jdk/include" -I"$jdk/include/linux" ;;
      *) g++ -O2 -fPIC -Wall -c "$src" -o "$obj" -I"$jdk/include" -I"$jdk/include/linux" ;;
    esac
    objects+=("$obj")
  done
  [ ${#objects[@]} -gt 0 ] || continue
  libs=$(cat "$dir/LIBS" 2>/dev/null || true)
  g++ -shared -o "$so" "${objects[@]}" $libs
done
