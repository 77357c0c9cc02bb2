#!/bin/bash
# Unpacks the AARs, merges their classes into one jar, and runs aapt over the app's and the libraries' resources.
set -e
cd "$(dirname "$0")"
rm -rf target/aar target/generated-sources/r && mkdir -p target/aar/x target/aar/merged target/generated-sources/r
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar/x -DincludeScope=test
pkgs=(com.bramerel.app com.alvaza.learning cm.lib cm.videoplayer xyz.doikki.videoplayer); sdirs=()
for a in target/aar/x/*.aar; do
  n=$(basename "$a" .aar); d=target/aar/u/$n; mkdir -p $d; unzip -q -o "$a" -d $d
  find $d/res -name "*.xml" -path "*values*" -exec sed -i "s/<id name=\\(\"[^\"]*\"\\)[^/]*\/>/<item type=\"id\" name=\1\/>/g" {} + 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d target/aar/merged
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d target/aar/merged; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then sdirs+=(-S $d/res); pkgs+=($p); fi
done
(cd target/aar/merged && jar cf ../classes.jar .)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${sdirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F target/resources.ap_ --no-version-vectors
