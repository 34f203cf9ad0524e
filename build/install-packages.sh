#!/usr/bin/env bash
# Installs the Debian packages the build needs (Java 17, Maven, aapt, Android's framework-res.apk) if missing.
set -euo pipefail
packages=(openjdk-17-jdk-headless maven aapt android-framework-res)
missing=()
for p in "${packages[@]}"; do dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p"); done
if ((${#missing[@]})); then
  sudo=; ((EUID)) && sudo=sudo
  $sudo apt-get update
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y "${missing[@]}"
fi
