#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar-files (compile scope) and target/test-aar-files (test scope). It
#  1. unpacks each AAR to target/aars/<groupId>.<artifactId>/ (Maven has no 'aar' unarchiver),
#  2. puts the contents of each AAR's classes.jar (+ libs/*.jar) into target/classes
#     (test AARs: target/test-classes), so javac and surefire see them,
#  3. packages the app's res/ + assets/ and every AAR's res/ with aapt 1 (Debian "aapt") into
#     target/resources.ap_ (Robolectric binary resources) and writes R.java for the app package
#     and for every AAR package that has resources (--extra-packages) to target/generated-sources/r.
# The app's only asset, the font fonts/Oswald-Regular.ttf that the code asks for, is a copy of the
# machine's DejaVu Sans (Debian fonts-dejavu-core), made here into target/assets.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
FONT=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] && [ -f "$FONT" ] || {
  echo "android-res.sh: need Debian packages: apt-get install -y aapt android-framework-res fonts-dejavu-core" >&2; exit 1; }
mkdir -p "$T/assets/fonts"
cp -p "$FONT" "$T/assets/fonts/Oswald-Regular.ttf"

extract() {  # extract ZIP $1 into dir $2
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else local abs; abs="$(cd "$(dirname "$1")" && pwd)/$(basename "$1")"; (cd "$2" && jar xf "$abs"); fi
}

unpack_aars() {  # $1 = dir with *.aar, $2 = unpack root, $3 = class output dir
  [ -d "$1" ] || return 0
  mkdir -p "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$2/$name"
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ] || [ ! -f "$3/.aar-$name" ]; then
      rm -rf "$dir"; extract "$aar" "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && extract "$jar" "$3"
      done
      touch "$dir/.unpacked" "$3/.aar-$name"
    fi
  done
}
unpack_aars "$T/aar-files" "$T/aars" "$T/classes"
unpack_aars "$T/test-aar-files" "$T/test-aars" "$T/test-classes"

res_args=(-S src/main/res)          # first -S = the app's own res; later ones become overlays
pkgs=()
for d in "$T"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# skip aapt when nothing changed since the last run
out="$T/resources.ap_"
if [ -f "$out" ] && [ -d "$T/generated-sources/r" ] && [ -z "$(find src/main/res "$T/assets" src/main/AndroidManifest.xml "$T/aars" android-res.sh -newer "$out" -print -quit)" ]; then
  exit 0
fi
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -A "$T/assets" -I "$FRAMEWORK" \
  "${res_args[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$out.tmp"
mv "$out.tmp" "$out"
