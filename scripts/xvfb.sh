# Sourced by start and test: starts Xvfb when DISPLAY is unset and stops it when the script exits.
if [ -z "${DISPLAY:-}" ]; then
  xvfb_display=77
  while [ -e /tmp/.X11-unix/X$xvfb_display ]; do xvfb_display=$((xvfb_display + 1)); done
  Xvfb :$xvfb_display -screen 0 1280x800x24 -nolisten tcp >/dev/null 2>&1 &
  xvfb_pid=$!
  trap 'kill $xvfb_pid 2>/dev/null' EXIT
  for _ in $(seq 100); do [ -e /tmp/.X11-unix/X$xvfb_display ] && break; sleep 0.1; done
  export DISPLAY=:$xvfb_display
fi
