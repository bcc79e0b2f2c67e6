#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, then compiles our res/ with theirs
# through Debian's aapt: R.java for every package that reads R, and the .ap_ Robolectric loads.
set -euo pipefail
target=$1 framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aar/x" "$target/generated-sources/r"
mkdir -p "$target/aar/x" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r"
resdirs=() packages=(ly.img.android)
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  if [[ $aar == */test/* ]]; then
    [ -e "$target/aar/main/$name.aar" ] && continue
    dest="$target/aar-test-classes"
  else
    dest="$target/classes"
  fi
  x="$target/aar/x/$name"
  mkdir -p "$x" && unzip -qo "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
  [[ $dest == */aar-test-classes ]] && continue
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    # aapt v1 reads no aapt2 shorthand <id name="x"/>
    grep -rl '<id name=' "$x/res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
    resdirs+=(-S "$x/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" -S "$root/src/main/res" "${resdirs[@]}" \
  --extra-packages "$extra"
