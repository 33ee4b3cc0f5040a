/*
 * Builds a cached snapshot of CPU details from /proc/cpuinfo and the /sys CPU directory, turns the
 * hardware string into a numeric model code, and ranks the device into a tier. refreshCpuInfo
 * reads the snapshot once through getCpuInfo and then derives cpuModelCode, which computeCpuTier
 * maps to cpuTier. parseGpuModel sets gpuLevel from a GPU name, can raise cpuModelCode, and
 * recomputes the tier. The four static fields are shared state, so the resulting tier depends on
 * the order in which refreshCpuInfo and parseGpuModel are called.
 */
package cn.garmevio.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuInfo
{
	/**
	 * Filled once by getCpuInfo and kept for the process; later calls return the same object even
	 * if reading stopped part way.
	 */
	private static CpuInfoData cpuInfo = null;
	/**
	 * Vendor base (18000, 28000 or 38000) plus a model offset, minus 4000 for small core counts; 0
	 * when no vendor token matches, or -4000 if the core rule also applies.
	 */
	private static int cpuModelCode = 0;
	/**
	 * -1 until parseGpuModel runs; then 0 for an unrecognised name, and 1 for the highest model
	 * numbers down to 3 for the lowest.
	 */
	private static int gpuLevel = -1;
	private static int cpuTier = 0;
	
	/**
	 * Returns without touching cpuModelCode when there is no snapshot or hardware string, so
	 * getCpuInfo must have run first.
	 */
	private static void computeCpuCode()
	{
		if(cpuInfo == null)
		{
			return;
		}

		String hardware = cpuInfo.hardware;
		if (TextUtils.isEmpty(hardware)) {
			return;
		}

        try {
            // Substring tests on the upper-cased hardware string, first match wins; "QUALCOMM
            // MSM8976" fails the first test and becomes 28000 + 653 = 28653.
            if (hardware.contains("HI") || hardware.contains("KIRIN")) {
                cpuModelCode = 18000;
            } else if (hardware.contains("QUALCOMM") || hardware.contains("MSM")) {
                cpuModelCode = 28000;
                if (hardware.contains("450")) {
                    cpuModelCode += 661;
                } else if (hardware.contains("8956") || hardware.contains("8976")) {
                    cpuModelCode += 653;
                } else {
                    cpuModelCode += 660;
                }
            } else if (hardware.contains("MT")) {
                cpuModelCode = 38000;
                // "MT6797" gives 38860; any other "MT" string gives 38880.
                if (hardware.contains("6750") || hardware.contains("6755") || hardware.contains("6797")
                ) {
                    cpuModelCode += 860;
                } else {
                    cpuModelCode += 880;
                }
            }
        }
        catch (Throwable tr) {
            tr.printStackTrace();
        }
		// Fewer than six cores, or fewer processor entries than core directories, lowers the code
		// by 4000, so 18000 with four cores becomes 14000; a coreCount of -1 also counts as fewer
		// than six.
		if(cpuInfo.coreCount < 6 || cpuInfo.processorCount < cpuInfo.coreCount)
		{
			cpuModelCode -= 4000;
		}

		computeCpuTier();
	}

	private static void computeCpuTier() {
        // Exactly 18000 before any GPU is parsed gives tier 0; once gpuLevel is set, an unchanged
        // 18000 falls into tier 1.
        if (cpuModelCode == 18000 && gpuLevel ==-1)
            cpuTier = 0;
        else if ((cpuModelCode >= 18000 && cpuModelCode < 18960)
                || (cpuModelCode >= 28000 && cpuModelCode < 28660)
                || (cpuModelCode >= 38000 && cpuModelCode < 38880)) {
            // 18930 and 28653 land here; 18960 and 38880 sit just past their ranges and end in
            // tier 0.
            cpuTier = 1;
        } else if ((cpuModelCode >= 14000 && cpuModelCode < 18000)
                || cpuModelCode / 10_000 == 2 && cpuModelCode - cpuModelCode / 1000 * 1000 < 660
                || (cpuModelCode >= 34000 && cpuModelCode < 38000)
                ) {
            cpuTier = 2;
        } else {
            cpuTier = 0;
        }
    }
	
	/**
	 * Synchronized so the snapshot is built once; only lines that split on ':' into exactly two
	 * parts are used, and values keep any whitespace after the colon.
	 */
	public static synchronized CpuInfoData getCpuInfo()
	{
		if(cpuInfo == null)
		{
			cpuInfo = new CpuInfoData();
			cpuInfo.processorCount = 0;
			Process pp = null;
			LineNumberReader reader = null;
			try
			{
				// Output is read until end of stream; the finally block closes the reader and
				// destroys the process.
				pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				reader = new LineNumberReader(ir);
				String line = null;
				StringBuffer buffer = null;
				while((line = reader.readLine()) != null)
				{
					if(buffer == null)
					{
						buffer = new StringBuffer();
					}
					buffer.append(line);
					buffer.append("\n");
					
					String[] info = line.split(":");
					if(info != null && info.length == 2 && info[0] != null && info[1] != null)
					{
						// Case-sensitive, first match wins: "Processor" is tested before
						// "processor", whose lines are only counted, one per CPU entry.
						if(info[0].contains("Processor"))
						{
							cpuInfo.processor = info[1];
						}
						else if(info[0].contains("processor"))
						{
							cpuInfo.processorCount ++;
						}
						else if(info[0].contains("BogoMIPS"))
						{
							cpuInfo.bogoMips = info[1];
						}
						else if(info[0].contains("implementer"))
						{
							cpuInfo.implementer = info[1];
						}
						else if(info[0].contains("architecture"))
						{
							cpuInfo.architecture = info[1];
						}
						else if(info[0].contains("variant"))
						{
							cpuInfo.variant = info[1];
						}
						else if(info[0].contains("part"))
						{
							cpuInfo.part = info[1];
						}
						else if(info[0].contains("revision"))
						{
							cpuInfo.revision = info[1];
						}
						else if(info[0].contains("Hardware"))
						{
							// Upper-cased so computeCpuCode can match vendor tokens regardless of
							// case.
							cpuInfo.hardware = info[1].toUpperCase();
						}
					}
				}
				// hardware starts as "", so this falls back to Build.HARDWARE when cpuinfo had no
				// Hardware line.
				if(cpuInfo.hardware.equals(""))
				{
					cpuInfo.hardware = Build.HARDWARE.toUpperCase();
				}
				if(buffer != null)
				{
					cpuInfo.rawInfo = buffer.toString();
				}
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
			finally
			{
				if(reader != null)
				{
					try
					{
						reader.close();
					}
					catch(Throwable t)
					{
						t.printStackTrace();
					}
				}
				if(pp != null)
				{
					pp.destroy();
				}
			}
			
			// Outside the try, so the core count is filled even when reading cpuinfo failed.
			cpuInfo.coreCount = getCpuCoreCount();
		}
		return cpuInfo;
	}

	/**
	 * Reads whatever the last refreshCpuInfo or parseGpuModel left; 0 before either runs.
	 */
	public static int getCpuTier() {
        return cpuTier;
    }
	
	private static final FileFilter cpuFileFilter = new FileFilter()
	{
		@Override
		public boolean accept(File pathname)
		{
			//Check if filename is "cpu", followed only by digits
			String path = pathname.getName();
			// cpu0 to cpu7 give 8; "cpufreq" fails at its fourth character, while a bare "cpu"
			// passes because the loop runs zero times.
			if(path.startsWith("cpu"))
			{
				for(int i = 3; i < path.length(); i ++)
				{
					if(path.charAt(i) < '0' || path.charAt(i) > '9')
					{
						return false;
					}
				}
				return true;
			}
			return false;
		}
	};
	public static int getCpuCoreCount()
	{
        // API 10 and below is treated as single core
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            // listFiles returns null when the directory can't be listed, caught as the
            // NullPointerException below; both failures give -1.
            cores = new File("/sys/devices/system/cpu/").listFiles(cpuFileFilter).length;
        } catch (SecurityException e) {
            cores = -1;
        } catch (NullPointerException e) {
            cores = -1;
        }
        return cores;
    }

    /**
     * The snapshot must exist before computeCpuCode, which recomputes the tier using the current
     * gpuLevel.
     */
    public synchronized static void refreshCpuInfo() {
        getCpuInfo();
        computeCpuCode();
    }

    public synchronized static void parseGpuModel(String model) {
        // A null or empty name leaves gpuLevel, cpuModelCode and the tier unchanged.
        if (TextUtils.isEmpty(model)) return;
        int gpuModel = 0;
        try {
            // Takes the first digit run anywhere in the name, e.g. "Adreno (TM) 640" gives 640;
            // the per-prefix fallbacks run only when this yields 0 or less.
            Matcher m = Pattern.compile("\\d+").matcher(model);
            if (m.find()) {
                String matchString = m.group(0);
                gpuModel = Integer.parseInt(matchString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        gpuLevel = 0;
        if (model.startsWith("Adreno")) {
            if (gpuModel <= 0) {
                String[] strArr = model.split(" ");
                String s = strArr[strArr.length - 1];
                try {
                    s = s.replace("Adreno", "").replace("(TM)", "").trim();
                    gpuModel = Integer.parseInt(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 640 gives 1, 418 gives 2, 330 gives 3.
            if (gpuModel >= 508) {
                gpuLevel = 1;
            } else if (gpuModel >= 400) {
                gpuLevel = 2;
            } else {
                gpuLevel = 3;
            }
        } else if (model.startsWith("Mali-G")) {
            if (gpuModel <= 0) {
                String[] strArr = model.split(" ");
                String s = strArr[0];
                try {
                    s = s.trim().replace("Mali-G", "").trim();
                    gpuModel = Integer.parseInt(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Two-digit 70 to 99 or three-digit 700 to 999 give 1, e.g. "Mali-G76" gives 76 and
            // level 1, "Mali-G52" level 2.
            if (gpuModel >= 70 && gpuModel < 100 || gpuModel >= 700 && gpuModel < 1000) {
                gpuLevel = 1;
            } else {
                gpuLevel = 2;
            }

            // Only codes in (10000, 18000] are raised: 18000 becomes 18960 at level 1 (tier 0) or
            // 18930 otherwise (tier 1). It acts on the current code, so it needs refreshCpuInfo
            // first, and the next refresh resets it.
            if (cpuModelCode > 10000 && cpuModelCode <= 18000) {
                if (gpuLevel == 1) {
                    cpuModelCode += 960;
                } else {
                    cpuModelCode += 930;
                }
            }
        } else if (model.startsWith("Mali-T") || model.startsWith("Mali-")) {
            if (gpuModel <= 0) {
                String[] strArr = model.split(" ");
                String s = strArr[0];
                try {
                    s = s.trim().replace("Mali-T", "").replace("Mali-", "").trim();
                    gpuModel = Integer.parseInt(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (gpuModel >= 860) {
                gpuLevel = 1;
            } else if (gpuModel >= 830) {
                gpuLevel = 2;
            } else {
                gpuLevel = 3;
            }

            // Models 628 to 880 add 930 to codes in (10000, 18000], e.g. 18000 becomes 18930.
            if (cpuModelCode > 10000 && cpuModelCode <= 18000 && gpuModel<=880 && gpuModel>=628) {
            	cpuModelCode += 930;
            }
        } else if (model.startsWith("PowerVR")) {
            if (gpuModel <= 0) {
                String[] strArr = model.split(" ");
                String s = strArr[strArr.length - 1];
                if (s.startsWith("GT") || s.startsWith("GX") || s.startsWith("G")) {
                    try {
                        s = s.trim().replace("G", "").replace("X", "").trim();
                        gpuModel = Integer.parseInt(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Above 6430 gives 1, e.g. 8320; 6430 or less gives 3.
            if (gpuModel > 6430) {
                gpuLevel = 1;
            } else {
                gpuLevel=3;
            }
        }
        // Recomputed because gpuLevel and, for the "Mali-" branches, cpuModelCode may have
        // changed.
        computeCpuTier();
    }


    /**
     * Every String field starts as "", so a missing cpuinfo key leaves "" rather than null.
     */
    public static class CpuInfoData
	{
		public String processor = "";
		public int processorCount = 0;
		public String bogoMips = "";
		
		public String implementer = "";
		public String architecture = "";
		public String variant = "";
		public String part = "";
		public String revision = "";
		public int coreCount;
		
		public String rawInfo = "";
		public String hardware = "";
	}
}
