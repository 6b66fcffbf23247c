#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): puts the classes of every AAR on the class path and links
# the Android resources with Debian's aapt2 into target/resources.ap_ and the R classes.
set -euo pipefail
T=${T:-target}
FW=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.evvavia.dalnovio
mkdir -p $T/aar $T/classes $T/test-classes $T/res-zips $T/generated-sources/r

libs=()
packages=com.evvavia.android.shorealnotes
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    source=$aar
    case $name in *.album-*|*.bga-banner-*|*.drawableview-*|*.materialedittext.*|*.patternlock.*|*.ucrop-*)
      # built on the old support library: rewritten to AndroidX first
      source=$T/aar/$name.jetified
      java -cp "${JETIFIER_CLASSPATH:?run through Maven}" scripts/Jetify.java "$aar" "$source" 2>/dev/null ;;
    esac
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$source" -d "$dir"
    dest=$T/classes
    case $name in *.monitor-*) dest=$T/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$T/res-zips/$name.zip"
    fi
    touch "$dir/.done"
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages="$packages:$package"
  [ -f "$T/res-zips/$name.zip" ] && libs+=(-R "$T/res-zips/$name.zip")
done

# Stand-ins' resources link like a library's, the app's own last.
for res in stubs/res src/main/res; do
  if [ -d "$res" ]; then
    zip="$T/res-zips/$(echo "$res" | tr / _).zip"
    rm -f "$zip"
    aapt2 compile --dir "$res" -o "$zip"
    libs+=(-R "$zip")
  fi
done
[ -f stubs/packages.txt ] && packages="$packages:$(grep -v '^#' stubs/packages.txt | paste -sd:)"

# Every id the code holds keeps its value: the name = id pairs of the R copies and of src/main/res-ids/*.txt.
ids=$T/stable-ids.txt
for file in 'src/main/java/com/evvavia/android/shorealnotes/R$string.java' \
            'src/main/java/com/evvavia/android/shorealnotes/R$color.java' \
            'src/main/java/androidx/appcompat/R$string.java'; do
  type=$(basename "$file" .java); type=${type#R\$}
  sed -n 's/.*final int \([A-Za-z0-9_]*\) *= *\([0-9a-fA-Fx]*\);.*/\1 \2/p' "$file" |
    while read -r name value; do printf '%s:%s/%s = 0x%08x\n' $APP_PACKAGE "$type" "$name" "$value"; done
done > $ids
cat src/main/res-ids/*.txt | grep -v '^#' >> $ids || true

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${libs[@]}" "${assets[@]}" --java $T/generated-sources/r --extra-packages "$packages" --stable-ids $ids
