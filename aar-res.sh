#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aars (and test-only ones from target/test-aars) into the class folders, then runs aapt once over
# the app's resources and theirs, writing R.java for every package and the resource APK Robolectric loads.
# Arguments: project folder, framework-res.apk, R output folder. Runs in target/.
set -e
base=$1; framework=$2; rdir=$3
rm -rf aar; mkdir -p aar classes test-classes "$rdir"
res=(); pkgs=com.evrebex.maxhub.mobile.business
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$d/res")
  fi
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
for f in test-aars/*.aar; do
  [ -f "aars/$(basename "$f")" ] && continue
  d=aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d test-classes -x 'META-INF/*'
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$rdir" -F app.ap_ "${assets[@]}" --extra-packages "$pkgs" -S "$base/src/main/res" "${res[@]}"
