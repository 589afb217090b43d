#!/bin/bash
# Stand-in for the LM100 hardware. The device itself is not rebuilt; this
# script makes a pseudo-terminal pair with socat and runs the plain stand-in
# (com.acme.lm100.sim.LM100Simulator) on one end. It answers the SMPTE
# exchange as SMPTEProtocol drives it; point the program at $DIR/ttyUR0.
#
# Usage (from the repo root, after "mvn -B package"):
#   bash stubs/lm100-device.sh [unit-address-hex]     (default 8280)
# Lines typed here, "KEYWORD PARAMETER VALUE" (e.g. "LVL TGT -18"), change
# values as the device's front panel would.

cd "$(dirname "$0")/.." || exit 1
DIR="${UNIREM_PORTS:-/tmp/unirem}"
mkdir -p "$DIR" || exit 1
rm -f "$DIR/ttyUR0" "$DIR/ttyLM100"

socat pty,raw,echo=0,link="$DIR/ttyUR0" pty,raw,echo=0,link="$DIR/ttyLM100" &
SOCAT_PID=$!
SIM_PID=
trap 'kill $SIM_PID $SOCAT_PID 2>/dev/null' EXIT
trap 'exit 130' INT TERM HUP

for i in $(seq 50); do
  [ -e "$DIR/ttyUR0" ] && [ -e "$DIR/ttyLM100" ] && break
  sleep 0.1
done
if [ ! -e "$DIR/ttyUR0" ] || [ ! -e "$DIR/ttyLM100" ]; then
  echo "socat did not make the pty pair in $DIR" >&2
  exit 1
fi

# Keep the program's end open (never read) for the script's lifetime:
# otherwise socat gets EIO and exits when the program closes the port.
exec 3<>"$DIR/ttyUR0"

# The simulator keeps this terminal (stdin for front-panel lines, stdout).
# It runs as a child the script waits for, so that a signal to the script
# (Ctrl-C, kill) also stops the simulator and socat straight away.
java -cp target/universal-remote.jar:target/lm100-device:stubs/lm100/module/resources \
  com.acme.lm100.sim.LM100Simulator "$DIR/ttyLM100" "$@" <&0 3>&- &
SIM_PID=$!
wait $SIM_PID
