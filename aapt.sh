#!/bin/bash
# generate-sources helper: unpack the AARs copied to target/aar, put their classes.jar into target/classes,
# (the support-library AARs in target/support only give classes),
# link app + AAR resources/assets with aapt1, compile all R classes, point Robolectric at the resource apk.
set -euo pipefail
cd "$(dirname "$0")"; T=$PWD/target; S=(-S src/main/res); A=(-A src/main/assets); P=()
mkdir -p $T/classes $T/r $T/test-classes/com/android/tools
for f in $T/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] && S+=(-S $d/res)
  [ -d $d/assets ] && A+=(-A $d/assets)
  [ -s $d/R.txt ] && P+=($(grep -o -m1 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
done
for f in $T/support/*.aar; do unzip -p $f classes.jar > $T/support.jar; unzip -qo $T/support.jar -d $T/classes; done  # classes only
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${S[@]}" "${A[@]}" --extra-packages $(IFS=:; echo "${P[*]}") -J $T/r -F $T/resources.apk
javac -nowarn -d $T/classes $(find $T/r -name R.java)
echo "android_resource_apk=$T/resources.apk" > $T/test-classes/com/android/tools/test_config.properties
