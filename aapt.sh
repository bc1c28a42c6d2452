# Run by the pom: unpacks the AARs in target/aar, puts their classes into target/classes and links
# their resources with the app's: R classes into target/r, the APK that Robolectric loads as res.apk.
set -e
# Fresco's POMs name its modules with no type, so Maven can't resolve them: they are fetched here.
for module in fresco fbcore drawee imagepipeline{,-base,-native} memory-type-native ui-common middleware; do
  [ -f target/aar/$module-2.6.0.aar ] || mvn -q dependency:copy -Dartifact=com.facebook.fresco:$module:2.6.0:aar -DoutputDirectory=target/aar
done
cd target
res=() packages=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  mkdir -p $dir classes r && (cd $dir && jar xf ../../$aar) && (cd classes && jar xf ../$dir/classes.jar)
  if [ -d $dir/res ]; then
    # aapt 1 takes <item type="id" …/>, not <id …/>.
    [ ! -f $dir/res/values/values.xml ] || sed -i 's/<id name=/<item type="id" name=/' $dir/res/values/values.xml
    res+=(-S $dir/res) packages+=:$(grep -o 'package="[^"]*' $dir/AndroidManifest.xml | cut -c10-)
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${packages#:} -J r -F res.apk
