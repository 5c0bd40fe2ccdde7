// Stand-in for FML's FMLEnvironment (net.minecraftforge.fml.loading): the side, client unless -Dfso.dist=server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {

    public static Dist dist = "server".equals(System.getProperty("fso.dist")) ? Dist.DEDICATED_SERVER : Dist.CLIENT;
}
