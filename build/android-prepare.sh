#!/usr/bin/env bash
# Makes what javac and Robolectric need from the Android side of the build, from the project root:
#  1. unpacks each AAR that Maven copied to target/aar-files (classes.jar, res/, AndroidManifest.xml);
#  2. puts the AARs' classes into target/classes, so they are on the compile and test class paths (the
#     test-only AARs, from Robolectric, in target/test-classes);
#  3. runs aapt over src/main/res and the AARs' res/: R.java for the app and for each library package
#     (target/generated-sources/r) and the resource APK that Robolectric loads (target/resources.ap_).
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/all-files/classes"

unpack() { # $1 = folder of AARs, $2 = folder to unpack them in, $3 = classes folder
  for aar in "$target/$1"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/$2/$name"
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir" && mkdir -p "$dir" "$target/$3"
      (cd "$dir" && jar xf "../../$1/$name.aar")
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/$3" && jar xf "../$2/$name/${jar#$dir/}" && rm -rf META-INF)
      done
      touch "$dir/.unpacked"
    fi
  done
}
unpack aar-files aars classes
unpack test-aar-files test-aars test-classes

res=(-S src/main/res)
packages=()
for dir in "$target"/aars/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

# 4. One hosts file per test JVM (surefire's fork N): the app's hosts resolve to 127.0.1.N, where that JVM's
#    server stand-in listens (server.bind), so test classes run side by side.
mkdir -p "$target/hosts"
for n in 1 2 3 4 5 6 7 8; do
  sed "s/^127\.0\.0\.1 /127.0.1.$n /" stubs/server/hosts > "$target/hosts/$n"
done
