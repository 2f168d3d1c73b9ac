#!/bin/sh
# Run by Maven at generate-sources: puts every AAR's classes into target/classes, links the app's and the
# AARs' resources with Debian's aapt into R classes and target/resources.ap_, and tells Robolectric where.
set -e
t=$PWD/target
res=
for aar in $t/aars/*.aar; do
    d=${aar%.aar}
    rm -rf $d
    unzip -qo $aar -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
        [ ! -f $jar ] || unzip -qo $jar -d $t/classes
    done
    if [ -d $d/res ]; then
        find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res="$res -S $d/res"
    fi
done
rm -rf $t/r && mkdir -p $t/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.ap_ \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.customview.poolingcontainer:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.navigation:androidx.navigation.common:androidx.navigation.fragment:androidx.recyclerview:androidx.savedstate:androidx.startup:com.kizitonwose.calendar.view
javac -nowarn --release 17 -d $t/classes $(find $t/r -name '*.java')
mkdir -p $t/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=me.galdafen.reading\n' \
    $t/resources.ap_ $PWD/src/main/AndroidManifest.xml > $t/classes/com/android/tools/test_config.properties
