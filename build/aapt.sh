#!/usr/bin/env bash
# Makes R (target/generated-sources/r) and the resource apk target/resources.ap_ with Debian's aapt
# from src/main/res, src/main/assets and the res of every AAR unpacked under target/aars.
set -euo pipefail
cd "$(dirname "$0")/.."
libs=() packages=()
for aar in target/aars/*/; do
  [ -d "$aar/res" ] || continue
  # Debian's aapt (Android 10) reads neither <id name=""/> nor a format on android: attrs in values.xml,
  # nor "@id/" references to ids that a library declares elsewhere.
  sed -i -E 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]*)"\/>/<attr name="\1"\/>/g' "$aar"/res/values/values.xml 2>/dev/null || true
  find "$aar/res" -path '*/layout*/*.xml' -exec sed -i -E 's/"@id\//"@+id\//g' {} +
  libs+=(-S "$aar/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
