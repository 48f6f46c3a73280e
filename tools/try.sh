#!/usr/bin/env bash
# Runs tests on a private copy of the work tree, so that several people can work in one tree at once:
#   tools/try.sh NAME 'TestPattern'   e.g. tools/try.sh core 'cn/lanmeto/assistant/http/**'
# The copy (/work/scratch/NAME) gets its own excludes list for what compiles there now, keeps only
# the tests matching the patterns, and runs `mvn -o test` on them.
set -euo pipefail
name="$1"; shift
here="$(cd "$(dirname "$0")/.." && pwd)"
copy="/work/scratch/$name"
mkdir -p "$copy"
find "$copy" -mindepth 1 -maxdepth 1 ! -name app -exec rm -rf {} +
rm -rf "$copy/app/pom.xml" "$copy/app/aapt.sh"
(cd "$here" && tar cf - --exclude=.git --exclude=./app/target --exclude=./stubs/target .) | (cd "$copy" && tar xf -)
cd "$copy"
python3 tools/excludes.py --write --drop-stubs > /dev/null
keep=()
for p in "$@"; do keep+=(-path "./$p"); keep+=(-o); done
if [ ${#keep[@]} -gt 0 ]; then
  unset 'keep[${#keep[@]}-1]'
  (cd src/test/java && find . -name '*.java' ! \( "${keep[@]}" \) -delete)
fi
# Its own network namespace (when the machine allows one) gives the run its own loopback, so the
# stand-in servers' fixed ports do not clash with other runs.
run=(mvn -o -q -B test -DfailIfNoTests=false -Dsurefire.failIfNoSpecifiedTests=false)
if unshare -n true 2>/dev/null; then
  unshare -n sh -c 'ip link set lo up; exec "$@"' sh "${run[@]}" 2>&1 | tail -n 80
else
  "${run[@]}" 2>&1 | tail -n 80
fi
