#!/usr/bin/env bash
# Run by Maven before compiling: puts the libraries of deps.lock on the class path (classes unpacked
# into target/classes, test scope into target/test-classes), links the app's and the libraries'
# resources with aapt, compiles the library R classes and tells Robolectric where all that is.
# Skipped while deps.lock, the manifest and res/ are unchanged.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target C=$PWD/target/classes TC=$PWD/target/test-classes
sum=$(cat deps.lock src/main/AndroidManifest.xml $(find src/main/res -type f | sort) | md5sum)
[ "$(cat "$T/prepared" 2>/dev/null)" = "$sum" ] && exit 0
rm -rf "$T/deps" "$T/aar" "$T/gen" "$C" "$TC"   # no stale classes
mkdir -p "$C" "$TC/com/android/tools" "$T/assets" "$T/gen" "$T/aar"

# One Maven call fetches every locked artifact, nothing transitive.
X='<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>deps</artifactId>'
  echo '<version>1</version><dependencies>'
  while read -r s g a v t; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type>$X</dependency>"
  done < deps.lock
  echo '</dependencies></project>'; } > "$T/deps.xml"
mvn -B -q -f "$T/deps.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
  -Dmdep.prependGroupId=true -DoutputDirectory="$T/deps"

# Classes of jars and AARs (classes.jar, libs/*.jar); each AAR's res and package kept for aapt.
S=() P=()
while read -r s g a v t; do
  d=$C; [ "$s" = test ] && d=$TC
  f=$T/deps/$g.$a-$v.$t
  if [ "$t" = aar ]; then
    r=$T/aar/$g.$a; unzip -qo "$f" -d "$r"
    for j in "$r"/classes.jar "$r"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$d"; done
    [ -d "$r/res" ] && S+=(-S "$r/res")
    [ -s "$r/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$r/AndroidManifest.xml")")
  else
    unzip -qo "$f" -d "$d"
  fi
done < deps.lock
rm -rf "$C/module-info.class" "$TC/module-info.class" "$C"/META-INF/*.{SF,RSA} "$TC"/META-INF/*.{SF,RSA}

# aapt 1 reads neither aapt2's <id name=".."/> shorthand nor android:lStar (API 31).
find "$T/aar" -path '*/res/*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
  -e 's/ *android:lStar="[^"]*"//' -e '/name="android:lStar"/d' {} +
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res \
  "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$T/gen" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${P[*]}")"
rm "$T/gen/tech/cybetec/app/R.java"   # the app's R.java is hand-written
javac -nowarn -d "$C" $(find "$T/gen" -name R.java)

cat > "$TC/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=tech.cybetec.app
EOF
echo "$sum" > "$T/prepared"
