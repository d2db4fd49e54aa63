#!/bin/sh
# Run after the install and at every boot (rc.local).
echo "$(date '+%Y-%m-%d %H:%M:%S') start" >> /mnt/sd/ayt/ayt.log
/etc/init.d/cron start
exit 0
