#!/bin/sh
# Every 10 minutes (cron).
echo "$(date '+%Y-%m-%d %H:%M:%S') 10m" >> /mnt/sd/ayt/ayt.log
