/*
 * Runs a console demonstration of the pipe mod. It starts the mod loader with the optional mods
 * named on the command line, then prints the mod's registry entries, the blocks that have the air
 * handler capability, the creative tab contents and the config files. After that it plays one
 * scene for each loaded mod. The scenes share one static level and keep apart by coordinates: the
 * source row sits at z 0, the pressure row at z 5 and the omnipipe cross at z 10. Most scenes
 * place blocks through place, jar or machine, mark a pipe face as extracting, advance the level
 * with tick and print the resulting amounts.
 */
package example;

import com.cysaza.pipez_more_pipes.conduit.IPipeLeakState;
import com.cysaza.pipez_more_pipes.conduit.SourcePipeType;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;
import com.cysaza.pipez_more_pipes.registry.ModDataComponents;
import com.cysaza.pipez_optimizer.api.OptimizerAPI;
import com.hollingsworth.arsnouveau.ArsNouveau;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;

import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.blocks.PipeBlock;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity.Distribution;
import de.maxhenkel.pipez.items.UpgradeItem;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.stream.Collectors;

import me.desht.pneumaticcraft.PneumaticCraft;
import me.desht.pneumaticcraft.api.PNCCapabilities;
import me.desht.pneumaticcraft.common.block.AirMachineBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.Launcher;

/**
 * The host's part: launches the loader stand-in with the chosen mods, prints what the mod registered, then builds a
 * small world for each pipe and ticks it. Arguments: the loaded optional mods (comma separated, or "none"), the side
 * (DEDICATED_SERVER or CLIENT) and the game folder.
 */
public class PipezMorePipesExample {
    /**
     * One level is used by every scene and by renderScene. Nothing here resets it, so blocks
     * placed by an earlier scene are still present in later ones.
     */
    private static final ServerLevel LEVEL = new ServerLevel();

    public static void main(String[] args) throws Exception {
        // With no arguments, or the word "none", no optional mods load. Otherwise a list such as
        // "ars_nouveau,pneumaticcraft" becomes a two-element set. Set.of throws on a repeated
        // name, so a duplicate mod in the list fails here.
        Set<String> mods = args.length == 0 || args[0].equals("none") ? Set.of() : Set.of(args[0].split(","));
        // Dist.valueOf accepts only an exact constant name, so a lowercase "client" throws instead
        // of falling back to the server side.
        Dist dist = args.length > 1 ? Dist.valueOf(args[1]) : Dist.DEDICATED_SERVER;
        // The game folder defaults to "run", relative to the working directory. The launch must
        // come before any registry or ModList access below.
        Launcher launcher = Launcher.launch(mods, dist, Path.of(args.length > 2 ? args[2] : "run"));

        // Each of the four registries is filtered down to ids in the pipez_more_pipes namespace,
        // so entries from other mods are not printed.
        for (Registry<?> registry : new Registry<?>[]{BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.DATA_COMPONENT_TYPE}) {
            System.out.println(registry.key().getPath() + ": " + registry.keySet().stream().filter(id -> id.getNamespace().equals("pipez_more_pipes")).toList());
        }
        // Converts every block registered for the air handler capability back to its registry id
        // for printing.
        System.out.println("air handler capability on: " + PNCCapabilities.AIR_HANDLER_MACHINE.registeredBlocks().stream().map(BuiltInRegistries.BLOCK::getKey).toList());
        // Each creative tab is printed with the item ids of the entries its event collected.
        launcher.tabs.forEach((tab, event) -> System.out.println("tab " + tab.location() + ": " + event.getEntries().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).toList()));
        System.out.println("config: " + launcher.configFiles);

        // Each scene runs only if its mods are loaded, and the omnipipe scene needs both Ars
        // Nouveau and PneumaticCraft. The order is fixed because all scenes write into the same
        // level.
        if (ModList.get().isLoaded("ars_nouveau")) sourceScene();
        if (ModList.get().isLoaded("ars_nouveau") && ModList.get().isLoaded("pneumaticcraft")) omnipipeScene();
        if (ModList.get().isLoaded("pneumaticcraft")) pressureScene(dist);
        if (ModList.get().isLoaded("pipez_optimizer")) optimizerScene();
    }

    /**
     * The full jar at x 0 feeds the pipe at (1,0,0). Pipes at (2,0,0) and (2,1,0) lead on to the
     * near jar at (3,0,0) and the far jar at (2,2,0). The amounts are printed after 20 ticks of
     * the default distribution. The extracting face then gets an ultimate upgrade carrying
     * nearest-first distribution, and one more tick shows the changed split.
     */
    private static void sourceScene() {
        SourceJarTile from = jar(new BlockPos(0, 0, 0), 1000), near = jar(new BlockPos(3, 0, 0), 0), far = jar(new BlockPos(2, 2, 0), 0);
        place(ModBlocks.SOURCE_PIPE.get(), new BlockPos(1, 0, 0));
        place(ModBlocks.SOURCE_PIPE.get(), new BlockPos(2, 0, 0));
        place(ModBlocks.SOURCE_PIPE.get(), new BlockPos(2, 1, 0));
        // WEST of (1,0,0) is the full jar at (0,0,0), so this face is the one that pulls source
        // into the network.
        ModBlocks.SOURCE_PIPE.get().setExtracting(LEVEL, new BlockPos(1, 0, 0), Direction.WEST, true);
        tick(20);
        System.out.printf("source after 20 ticks, round robin: %d, %d, %d%n", from.getSource(), near.getSource(), far.getSource());
        ItemStack upgrade = new ItemStack(new UpgradeItem(Upgrade.ULTIMATE));
        // The distribution choice travels on the upgrade stack as the source data component. It is
        // built from the source type's default data with only the distribution changed.
        upgrade.set(ModDataComponents.SOURCE_DATA_COMPONENT.get(), SourcePipeType.INSTANCE.defaultData().builder().distribution(Distribution.NEAREST).build());
        ((PipeLogicTileEntity) LEVEL.getBlockEntity(new BlockPos(1, 0, 0))).setUpgradeItem(Direction.WEST, upgrade);
        tick(1);
        System.out.printf("source after 1 more tick, ultimate upgrade, nearest first: %d, %d, %d%n", from.getSource(), near.getSource(), far.getSource());
    }

    /**
     * The pipe at (1,0,5) draws from the 5 bar machine to its west and feeds the 1 bar machine to
     * its east. After 25 ticks both pressures are printed. The source is then raised to 8 bar,
     * which is above the 7.0 bar limit the pressure tooltip reports for an unupgraded pipe, and
     * the leak flag is read 30 ticks later. After 40 more ticks the level's recorded events are
     * listed, along with whether the pipe still exists.
     */
    private static void pressureScene(Dist dist) {
        AirMachineBlockEntity high = machine(new BlockPos(0, 0, 5), 5f), low = machine(new BlockPos(2, 0, 5), 1f);
        BlockPos pipe = new BlockPos(1, 0, 5);
        place(ModBlocks.PRESSURE_PIPE.get(), pipe);
        ModBlocks.PRESSURE_PIPE.get().setExtracting(LEVEL, pipe, Direction.WEST, true);
        tick(25);
        System.out.printf("pressure after 25 ticks: %.2f bar -> %.2f bar%n", high.getPressure(), low.getPressure());
        high.setPressure(8f);
        tick(30);
        // The leak state is read by casting the pipe's block entity to IPipeLeakState.
        System.out.println("leaking: " + ((IPipeLeakState) LEVEL.getBlockEntity(pipe)).isPipeLeaking());
        // Only the CLIENT side has a renderer to draw the frame with, so the render step is
        // skipped on a dedicated server.
        if (dist == Dist.CLIENT) renderScene();
        tick(40);
        // Each recorded entry is printed with its kind, what it concerns and the game time, in
        // recorded order.
        LEVEL.recorded.forEach(r -> System.out.println("  " + r.kind() + " " + r.what() + " at tick " + r.gameTime()));
        // A null block entity at the pipe's position means the pipe was removed during the ticks
        // above.
        System.out.println("pipe still there: " + (LEVEL.getBlockEntity(pipe) != null));
    }

    /**
     * Points the client at the shared level and renders one frame. Identical draw lines are then
     * collapsed, so each distinct block, position and colour is printed once with the number of
     * quads behind it. LinkedHashMap keeps the lines in first-seen order.
     */
    private static void renderScene() {
        Minecraft.getInstance().level = LEVEL;
        Minecraft.getInstance().renderFrame().stream()
                .map(d -> String.format("  drew %s at %s, colour (%.2f, %.2f, %.2f)", BuiltInRegistries.BLOCK.getKey(d.blockEntity().getBlockState().getBlock()), d.blockEntity().getBlockPos(), d.red(), d.green(), d.blue()))
                .collect(Collectors.groupingBy(line -> line, LinkedHashMap::new, Collectors.counting()))
                .forEach((line, quads) -> System.out.println(line + ": " + quads + " quads"));
    }

    /**
     * The omnipipe at (0,0,10) has a 500 source jar to the west, an empty jar to the south, a 5
     * bar machine to the east, a 1 bar machine below and a source pipe above. West and east are
     * made extracting so that source and air both flow. After 20 ticks an empty-hand click on the
     * west face shows which menu opens.
     */
    private static void omnipipeScene() {
        BlockPos pos = new BlockPos(0, 0, 10);
        SourceJarTile full = jar(pos.relative(Direction.WEST), 500), empty = jar(pos.relative(Direction.SOUTH), 0);
        AirMachineBlockEntity high = machine(pos.relative(Direction.EAST), 5f), low = machine(pos.relative(Direction.DOWN), 1f);
        place(ModBlocks.SOURCE_PIPE.get(), pos.relative(Direction.UP));
        PipeBlock omnipipe = ModBlocks.OMNIPIPE.get();
        place(omnipipe, pos);
        omnipipe.setExtracting(LEVEL, pos, Direction.WEST, true);
        omnipipe.setExtracting(LEVEL, pos, Direction.EAST, true);
        // Reads each face's boolean connection property from the block state. The source pipe
        // above is not expected in this list, because omnipipes join only other omnipipes.
        System.out.println("omnipipe connected: " + Arrays.stream(Direction.values()).filter(d -> LEVEL.getBlockState(pos).getValue(omnipipe.getProperty(d))).toList());
        System.out.println("omnipipe types: " + Arrays.stream(((PipeLogicTileEntity) LEVEL.getBlockEntity(pos)).getPipeTypes()).map(t -> t.getClass().getSimpleName()).toList());
        tick(20);
        System.out.printf("omnipipe after 20 ticks: source %d -> %d, air %.2f bar -> %.2f bar%n", full.getSource(), empty.getSource(), high.getPressure(), low.getPressure());
        Player player = new Player();
        // The hit names WEST, an extracting face, so the click is expected to open the extract
        // screen rather than fall through.
        omnipipe.useItemOn(ItemStack.EMPTY, LEVEL.getBlockState(pos), LEVEL, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.WEST));
        System.out.println("click on extracting side opened: " + player.containerMenu.getClass().getSimpleName());
    }

    private static void optimizerScene() {
        // The maximum sleep is a supplier, so getAsInt reads the value current at this moment.
        OptimizerAPI.getRegistered().forEach((type, data) -> System.out.println("optimizer type " + type.getClass().getSimpleName() + ": rate key " + data.rateKey() + ", max sleep " + data.maxSleep().getAsInt()));
        // Takes the first registration that supplies a tooltip function, in the map's iteration
        // order. The scene stops quietly if none has one.
        OptimizerAPI.PipeExtensionData pressure = OptimizerAPI.getRegistered().values().stream().filter(d -> d.tooltip() != null).findFirst().orElse(null);
        if (pressure == null) return;
        // False asks for the full number form. With true the rate is shortened, for example
        // 16,000,000 becomes 16M.
        MutableComponent tooltip = (MutableComponent) pressure.tooltip().apply(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("pipez_optimizer", "stellar_upgrade"))), false);
        System.out.println("stellar card tooltip: " + tooltip.getString());
        // Only MutableComponent siblings that have a non-null style are printed, each next to its
        // style.
        for (Component part : tooltip.getSiblings()) if (part instanceof MutableComponent c && c.getStyle() != null) System.out.println("  " + c.getStyle() + ": " + c.getString());
    }

    /**
     * Every scene places blocks through this helper in their default state. The jar and machine
     * helpers rely on it to create the block entity they then cast.
     */
    private static void place(Block block, BlockPos pos) { LEVEL.setBlockAndUpdate(pos, block.defaultBlockState()); }

    /**
     * Returns the live jar block entity, so callers can read its source again after ticking.
     */
    private static SourceJarTile jar(BlockPos pos, int source) {
        place(ArsNouveau.SOURCE_JAR.get(), pos);
        SourceJarTile jar = (SourceJarTile) LEVEL.getBlockEntity(pos);
        jar.setSource(source);
        return jar;
    }

    /**
     * The pressure is given in bar and set directly on the machine's block entity, which is
     * returned for later reads.
     */
    private static AirMachineBlockEntity machine(BlockPos pos, float pressure) {
        place(PneumaticCraft.AIR_MACHINE.get(), pos);
        AirMachineBlockEntity machine = (AirMachineBlockEntity) LEVEL.getBlockEntity(pos);
        machine.setPressure(pressure);
        return machine;
    }

    /**
     * Advances the shared level by one game tick per iteration. A count of zero or less does
     * nothing.
     */
    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) LEVEL.tick();
    }
}
