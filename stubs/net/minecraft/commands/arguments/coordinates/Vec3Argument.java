// Stand-in for Minecraft 1.20.1's Vec3Argument (net.minecraft.commands.arguments.coordinates): "x y z", ~ relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Vec3Argument.Coords> {
    public record Coord(boolean relative, double value) {
        double resolve(double origin) {
            return relative ? origin + value : value;
        }
    }

    public record Coords(Coord x, Coord y, Coord z) {
        public Vec3 resolve(Vec3 origin) {
            return new Vec3(x.resolve(origin.f_82479_), y.resolve(origin.f_82480_), z.resolve(origin.f_82481_));
        }
    }

    public static Vec3Argument m_120841_() {
        return new Vec3Argument();
    }

    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coords.class).resolve(context.getSource().m_81371_());
    }

    @Override
    public Coords parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coord x = coord(reader, true);
        Coord y = next(reader, start, false);
        Coord z = next(reader, start, true);
        return new Coords(x, y, z);
    }

    private static Coord next(StringReader reader, int start, boolean centre) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw reader.error("Incomplete (expected 3 coordinates)");
        }
        reader.skip();
        return coord(reader, centre);
    }

    private static Coord coord(StringReader reader, boolean centre) throws CommandSyntaxException {
        // Any ^ is rejected here, while Minecraft accepts three local ^ coordinates relative to
        // the source's facing and errors only when ^ is mixed with world coordinates.
        if (reader.canRead() && reader.peek() == '^') {
            throw reader.error("Cannot mix world & local coordinates (everything must either use ^ or not)");
        }
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            return new Coord(true, reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0);
        }
        if (!reader.canRead() || reader.peek() == ' ') {
            throw reader.error("Expected a coordinate");
        }
        int start = reader.getCursor();
        double value = reader.readDouble();
        boolean whole = reader.getString().substring(start, reader.getCursor()).indexOf('.') < 0;
        return new Coord(false, centre && whole ? value + 0.5 : value);
    }
}
