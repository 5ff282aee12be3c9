#!/usr/bin/env python3
"""Writes the default input files of the device stand-ins (run from the project folder):

  stubs/mainboard/spectrum.txt   3648 CCD counts the main board reads with the laser on: dark
                                 level, a broad fluorescence baseline and a few Raman-like peaks
  stubs/mainboard/dark.txt       3648 counts read with the laser off (dark current)
  stubs/robolectric/ble_dark.txt, ble_reference.txt, ble_spectrum.txt
                                 512 counts of the BLE instrument: covered probe, white reference,
                                 sample (the reference with a few absorption bands)
  stubs/gps/nmea.txt             NMEA sentences of the GPS receiver

It also prints the main board's calibration: the pixels of the reference lines 381, 920, 1376,
2254 and 2944 cm-1 under the dispersion used for the peaks.  Synthetic data, fixed seed.
"""
import math
import random

rnd = random.Random(7)


def write_counts(path, counts, header):
    with open(path, "w") as f:
        f.write("# " + header + "\n")
        for i in range(0, len(counts), 16):
            f.write(" ".join(str(c) for c in counts[i:i + 16]) + "\n")


def gauss(x, mu, sigma):
    return math.exp(-0.5 * ((x - mu) / sigma) ** 2)


# Main board: 3648-pixel CCD, Raman shift 150..3300 cm-1.
N = 3648


def wavenumber(px):
    return 150.0 + 0.82 * px + 1.1e-5 * px * px


def pixel_of(wn):
    lo, hi = 0.0, N - 1.0
    for _ in range(60):
        mid = (lo + hi) / 2
        if wavenumber(mid) < wn:
            lo = mid
        else:
            hi = mid
    return round(lo)


dark = [int(round(1000 + 0.02 * i + rnd.gauss(0, 6))) for i in range(N)]
peaks = [(620, 9000, 5), (1004, 21000, 4), (1450, 7000, 7), (1602, 12000, 5), (2910, 8000, 9)]
spectrum = []
for i in range(N):
    wn = wavenumber(i)
    base = 2500 * gauss(i, 1400, 1500) + 600
    peak = sum(a * gauss(wn, c, w) for c, a, w in peaks)
    spectrum.append(int(round(dark[i] + base + peak + rnd.gauss(0, 15))))
write_counts("stubs/mainboard/dark.txt", dark, "main-board stand-in: CCD counts with the laser off, 3648 pixels")
write_counts("stubs/mainboard/spectrum.txt", spectrum, "main-board stand-in: CCD counts with the laser on, 3648 pixels")
print("calibration pixels:", ",".join(str(pixel_of(w)) for w in (381, 920, 1376, 2254, 2944)))

# BLE instrument: 512-pixel VIS-NIR detector.
M = 512
ble_dark = [int(round(500 + rnd.gauss(0, 4))) for _ in range(M)]
reference = [int(round(ble_dark[i] + 30000 * gauss(i, 250, 140) + rnd.gauss(0, 20))) for i in range(M)]
bands = [(120, 0.5, 12), (300, 0.7, 20), (420, 0.35, 10)]
sample = []
for i in range(M):
    transmission = 1.0
    for c, depth, w in bands:
        transmission *= 1.0 - depth * gauss(i, c, w)
    sample.append(int(round(ble_dark[i] + 30000 * gauss(i, 250, 140) * transmission + rnd.gauss(0, 20))))
write_counts("stubs/robolectric/ble_dark.txt", ble_dark, "BLE instrument stand-in: counts with the probe covered, 512 pixels")
write_counts("stubs/robolectric/ble_reference.txt", reference, "BLE instrument stand-in: counts of the white reference, 512 pixels")
write_counts("stubs/robolectric/ble_spectrum.txt", sample, "BLE instrument stand-in: counts of the sample, 512 pixels")


def nmea(body):
    cs = 0
    for ch in body:
        cs ^= ord(ch)
    return "$%s*%02X" % (body, cs)


with open("stubs/gps/nmea.txt", "w") as f:
    for k in range(3):
        t = "0830%02d.00" % (k * 1)
        f.write(nmea("GPRMC,%s,A,3110.4512,N,12128.9630,E,0.02,31.66,150324,,,A" % t) + "\n")
        f.write(nmea("GPGGA,%s,3110.4512,N,12128.9630,E,1,08,0.9,12.3,M,8.5,M,," % t) + "\n")
