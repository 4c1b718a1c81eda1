set -e
cd target
rm -rf r b
mkdir r b
cp -r ../src/main/java/. ../stubs/. b
for a in dependency/*.aar; do unzip -q $a -d r/${a##*/}; done
for j in r/*/classes.jar r/*/libs/*.jar; do [ -f $j ] && unzip -qo $j -d classes; done
sed -i 's/<id /<item type="id" /;s/format="[^"]*" name="android:/name="android:/;s,"@id,"@+id,g' r/*/res/*/*.xml
aapt p -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $(printf ' -S %s' ../src/main/res r/*/res) -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(grep -ohm1 'package="[^"]*' r/*/AndroidManifest.xml | cut -c10- | paste -sd:) -J r -F r/a.apk
javac -d classes $(find r -name R.java)
# databinding.ModBinding, made as view binding does
{ echo 'package databinding'; echo 'class ModBinding(val root: androidx.constraintlayout.widget.ConstraintLayout'
sed -n 's,^<\([^ ]*\) a:id="@+id/\([^"]*\).*,\2 \1,p' ../src/main/res/layout/fragment_mod.xml | LC_ALL=C sort | sed 's/ \([A-Z]\)/ android.widget.\1/;s/\(.*\) /, val \1: /'; echo ')'; } > b/ModBinding.kt
