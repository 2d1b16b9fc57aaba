#!/bin/bash
# Run by Maven (generate-sources, from exec-maven-plugin) after maven-dependency-plugin copied the AARs to target/aars/.
#  - unpacks each AAR to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
#    (so the AAR classes are on the compile and test class path)
#  - aapt (v1, Debian package 'aapt') links src/main/res + every AAR's res/ against framework-res.apk (API 29)
#    into target/resources.ap_ and writes R.java for the app package and for every AAR package that has resources.
set -euo pipefail
cd "$(dirname "$0")"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "ERROR: aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "ERROR: $FW not found: apt-get install android-framework-res" >&2; exit 1; }

T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for f in "$T"/aars/*.aar; do
  a=${f%.aar}/
  if [ ! "$a" -nt "$f" ]; then
    rm -rf "$a"; mkdir -p "$a"; (cd "$a" && jar xf "$f")
    # aapt v1 knows neither <id name=".."/> nor a format on an android: attr (aapt2 does) ...
    find "$a" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # ... nor a forward reference to an id that is declared later in the same layout
    find "$a" -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    for j in "$a"classes.jar "$a"libs/*.jar; do
      if [ -f "$j" ]; then (cd "$T/classes" && jar xf "$j" && rm -rf META-INF); fi
    done
  fi
  if [ -d "$a"res ] && [ -n "$(ls -A "$a"res)" ]; then res+=(-S "$a"res); fi
  if [ -s "$a"R.txt ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a"AndroidManifest.xml | head -1)"); fi
done

# nothing changed since the last link: keep R.java as is (so javac has nothing to recompile)
if [ -f "$T/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$T"/aars -newer "$T/resources.ap_" | head -1)" ]; then
  exit 0
fi
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
# -S: first dir = base, later dirs = overlays (lower priority) -> --auto-add-overlay
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -F "$T/resources.ap_"
