#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven copied into
# target/aars on the class path, builds R and target/resources.ap_ with aapt from the app's
# and the AARs' resources, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD/target
rm -rf "$top/aar" "$top/generated-sources/r"
mkdir -p "$top/aar" "$top/generated-sources/r" "$top/classes" "$top/test-classes/com/android/tools"
res=(-S src/main/res) packages=()
for aar in "$top"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") name=$(basename "$aar" .aar)
  dir=$top/aar/$name
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  classes=$top/classes
  [[ $scope == test ]] && classes=$top/test-classes
  [[ -f $dir/classes.jar ]] && (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
  [[ -d $dir/res ]] || continue
  # aapt v1 knows API 29: drop folders for later APIs and write aapt2's <id/> as <item type="id"/>.
  find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)$' -exec rm -rf {} +
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' {} +
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$top/generated-sources/r" \
  --extra-packages "$extra" -F "$top/resources.ap_"
# The app's permission class is the first commit's own com.evtanor.volvofla.Manifest.
rm -f "$top/generated-sources/r/com/evtanor/volvofla/Manifest.java"
cat > "$top/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$top/resources.ap_
android_custom_package=com.evtanor.volvofla
END
