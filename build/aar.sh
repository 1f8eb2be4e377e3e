#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) that Maven copied into target/aar and target/aar-test:
# their classes go onto the class path, their res/ to aapt, which makes R and the resource table.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/aar-res" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # aar, classes dir
  local aar=$1 out=$2 name
  name=$(basename "$aar" .aar)
  mkdir -p "$T/aar-x/$name"
  unzip -qqo "$aar" -d "$T/aar-x/$name"
  [ -f "$T/aar-x/$name/classes.jar" ] && unzip -qqo "$T/aar-x/$name/classes.jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
  for j in "$T/aar-x/$name"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'; done
  true
}

S_ARGS=() ; PKGS=() ; MANIFESTS=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unpack "$aar" "$T/classes"
  x="$T/aar-x/$name"
  MANIFESTS+=("$x/AndroidManifest.xml")
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    mkdir -p "$T/aar-res/$name"
    cp -r "$x/res/." "$T/aar-res/$name/"
    # aapt 1 knows no <id name=.../> shorthand and no framework attribute newer than API 29
    find "$T/aar-res/$name" -name '*.xml' -print0 | xargs -0 sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/android:lStar/d'
    S_ARGS+=(-S "$T/aar-res/$name")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/aar-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done

# The app's manifest with the libraries' merged in, as Android's build hands it on
python3 build/merge_manifest.py src/main/AndroidManifest.xml "$T/AndroidManifest.xml" "${MANIFESTS[@]}"

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/AndroidManifest.xml" -S src/main/res "${S_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"

# Robolectric finds the resource table and manifest here
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_custom_package=cc.valrebex.tv
P
