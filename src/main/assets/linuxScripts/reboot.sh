#!/bin/sh
# Restarts the device.
echo "$(date '+%Y-%m-%d %H:%M:%S') reboot" >> /mnt/sd/ayt/ayt.log
sync
reboot
