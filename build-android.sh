#!/bin/bash
# Unpacks the AARs, merges their classes into one jar, and runs aapt over the app's and the libraries' resources.
set -e
cd "$(dirname "$0")"
rm -rf target/aar target/generated-sources/r && mkdir -p target/aar/x target/aar/merged target/generated-sources/r
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar/x -DincludeScope=test
# SmartRefreshLayout's AARs are compiled against the old support library: map those names to AndroidX (what Gradle's jetifier does).
mvn -q dependency:copy -Dartifact=com.googlecode.jarjar:jarjar:1.3 -DoutputDirectory=target/aar
cat > target/aar/jetify.txt <<'RULES'
rule android.support.annotation.** androidx.annotation.@1
rule android.support.design.widget.AppBarLayout** com.google.android.material.appbar.AppBarLayout@1
rule android.support.design.widget.CoordinatorLayout** androidx.coordinatorlayout.widget.CoordinatorLayout@1
rule android.support.v4.content.** androidx.core.content.@1
rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.** androidx.core.view.@1
rule android.support.v4.widget.NestedScrollView** androidx.core.widget.NestedScrollView@1
rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1
rule android.support.v4.app.** androidx.fragment.app.@1
RULES
pkgs=(com.bramerel.app com.alvaza.learning cm.lib cm.videoplayer xyz.doikki.videoplayer); sdirs=()
for a in target/aar/x/*.aar; do
  n=$(basename "$a" .aar); d=target/aar/u/$n; mkdir -p $d; unzip -q -o "$a" -d $d
  find $d/res -name "*.xml" -path "*values*" -exec sed -i "s/<id name=\\(\"[^\"]*\"\\)[^/]*\/>/<item type=\"id\" name=\1\/>/g" {} + 2>/dev/null || true
  case $n in refresh-*) java -jar target/aar/jarjar-1.3.jar process target/aar/jetify.txt $d/classes.jar $d/jetified.jar && mv $d/jetified.jar $d/classes.jar;; esac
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
