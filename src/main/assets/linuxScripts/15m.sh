#!/bin/sh
# Every 15 minutes (cron).
echo "$(date '+%Y-%m-%d %H:%M:%S') 15m" >> /mnt/sd/ayt/ayt.log
