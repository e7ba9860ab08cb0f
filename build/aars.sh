#!/usr/bin/env bash
# Puts the classes of every AAR unpacked under target/aars into target/classes, which is on the
# compile and test class paths (Maven puts no AAR there), then makes R (target/generated-sources/r)
# and the resource apk target/resources.ap_ with Debian's aapt from src/main/res, src/main/assets
# and the res of every AAR.
set -euo pipefail
cd "$(dirname "$0")/.."
libs=() packages=()
mkdir -p target/classes
for aar in target/aars/*/; do
  (cd target/classes && jar xf "../../$aar/classes.jar")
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
