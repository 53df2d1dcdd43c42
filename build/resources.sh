#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes) and
# target/test-aars (into target/test-classes), rewrites their aapt2-only resource syntax for
# Debian's aapt, links every resource into target/resources.ap_ and generates the R classes.
# Usage: resources.sh <framework jar or apk for aapt -I>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r

unpack() { # aar, classes folder
  local dir=$t/aar/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  true
}
for aar in $t/aars/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/test-aars/*.aar; do unpack "$aar" $t/test-classes; done

res_args=() packages=()
for dir in $t/aar/*/; do
  [ -d "$dir/res" ] || continue
  res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # A library whose code reads its own R gets that R class generated.
  unzip -p "$dir/classes.jar" 2>/dev/null | grep -ac "${pkg//.//}/R\\$" >/dev/null && packages+=("$pkg")
done

# aapt2 syntax that aapt (v1) rejects, rewritten with the same meaning.
macros=$(mktemp)
cat $t/aar/*/res/values/*.xml | perl -0ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }' > "$macros"
find $t/aar -path '*/res/*' -name '*.xml' -print0 | MACROS=$macros xargs -0 perl -0pi -e '
  BEGIN { local $/ = "\n"; open my $m, "<", $ENV{MACROS}; while (<$m>) { chomp; my ($k, $v) = split /\t/; $macro{$k} = $v } }
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<id name="([^"]+)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g;
  s{(<declare-styleable.*?</declare-styleable>)}{ my $s = $1; $s =~ s{(<attr\b[^>]*name="android:[^>]*>)}{ (my $a = $1) =~ s/\s+format="[^"]*"//; $a }ge; $s }gse;
  s/<dimen name="([^"]+)">(-?[\d.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
  s/<macro name="[^"]+">[^<]*<\/macro>//g;
  s/\@macro\/([\w.]+)/$macro{$1}/g;
  if ($ARGV =~ m{/layout[^/]*/}) { s/"\@id\/(\w+)"/"\@+id\/$1"/g }
'
rm -f "$macros"

extra=com.garvalix.labs.androidquran
for pkg in "${packages[@]}"; do extra=$extra:$pkg; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_

# Robolectric reads its binary resources from here.
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=net.jalrodex.quran
EOF
