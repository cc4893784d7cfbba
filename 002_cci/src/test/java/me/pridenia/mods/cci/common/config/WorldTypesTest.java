/*
 * Exercises the condition and outcome types that read or change players, entities and inventories,
 * by firing one-event configurations through ConfiguredEvent. Player-state conditions read the
 * client player, whose fields the test sets directly. Targeted outcomes act on the server's player
 * and on entities added on the server thread. Entities a test adds are removed at its end, so the
 * target selectors in the other test find only their own entities.
 */
package me.pridenia.mods.cci.common.config;

import static me.pridenia.mods.cci.common.config.ConfiguredEvent.fire;
import static me.pridenia.mods.cci.common.config.ConfiguredEvent.met;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The types that read or change the player and the world: player state, targets, health, food,
 * motion, mounting and inventories.
 */
public class WorldTypesTest
{
    /**
     * Needs the game started, because the states are read from the client player and the targets
     * from the server's overworld.
     */
    @Test
    void playerStateTypes()
    {
        CciHost.startInGame();
        LocalPlayer local = CciExample.minecraft.f_91074_;
        ServerPlayer player = CciExample.serverPlayer;
        ServerLevel world = CciExample.server.overworld();
        Item stick = new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, new ResourceLocation("minecraft", "stick"))));
        // Each state name maps to a setter that turns its client-player field on or off. A
        // LinkedHashMap keeps the states in this order. isInWaterRainOrBubble and isInWaterOrRain
        // are both driven through inRain.
        Map<String, Consumer<Boolean>> states = new LinkedHashMap<>();
        states.put("alive", on -> local.health = on ? 20 : 0);
        states.put("Invisible", on -> local.invisible = on);
        states.put("onFire", on -> local.onFire = on);
        states.put("onGround", on -> local.onGround = on);
        states.put("sleeping", on -> local.sleeping = on);
        states.put("sneaking", on -> local.shiftKeyDown = on);
        states.put("swimming", on -> local.swimming = on);
        states.put("isInWater", on -> local.inWater = on);
        states.put("isInWaterOrRain", on -> local.inRain = on);
        states.put("isInWaterOrBubble", on -> local.inBubble = on);
        states.put("isInWaterRainOrBubble", on -> local.inRain = on);
        states.put("poisoned", on -> local.activeEffects.addAll(on ? List.of(MobEffects.f_19614_) : List.of()));
        states.put("withering", on -> local.activeEffects.addAll(on ? List.of(MobEffects.f_19615_) : List.of()));
        states.put("usingItem", on -> local.useItem = on ? new ItemStack(stick) : ItemStack.EMPTY);
        // Effects are cleared first, because the poisoned and withering setters only add effects
        // and their off branch adds nothing. Each state must then fail when off, pass when on, and
        // be left off for the next state.
        states.forEach((state, set) -> {
            local.activeEffects.clear();
            set.accept(false);
            String condition = "{'type':'playerState','state':'" + state + "'}";
            assertFalse(met(condition), state);
            set.accept(true);
            assertTrue(met(condition), state);
            set.accept(false);
        });
        local.activeEffects.clear();
        // exists passes without any setup, while flying fails because nothing set it.
        assertTrue(met("{'type':'playerState','state':'exists'}"));
        assertFalse(met("{'type':'playerState','state':'flying'}"));

        LivingEntity cow = new LivingEntity("cow", world);
        cow.setCustomName(Component.m_237113_("Daisy"));
        LivingEntity pig = new LivingEntity("pig", world);
        // Entities are added on the server thread before the selectors query the world.
        CciExample.onServer(() -> {
            world.addFreshEntity(cow);
            world.addFreshEntity(pig);
        });
        assertTrue(met("{'type':'targetExists','target':'@e[type=cow]'}"));
        assertFalse(met("{'type':'targetExists','target':'Nobody'}"));
        // The target condition records the custom name Daisy as the entity's name.
        assertArrayEquals(new String[] {"Daisy"}, (String[])fire("{'type':'target','target':'@e[type=cow]','variableName':'names'}", "").get("names"));
        // A solid block at (0, 1, 0) is enough to make freeSpace fail for Streamer; with the set
        // cleared it passes.
        world.solidBlocks.add(new BlockPos(0, 1, 0));
        assertFalse(met("{'type':'freeSpace','target':'Streamer'}"));
        world.solidBlocks.clear();
        assertTrue(met("{'type':'freeSpace','target':'Streamer'}"));

        // Health starts at 20, so -3 gives 17. Adding 10 would reach 27 but stops at 20.
        fire("", "{'type':'health','target':'@s','amount':'-3'}");
        assertEquals(17, player.health);
        fire("", "{'type':'health','target':'@a','amount':'$amount'}", "amount", 10);
        assertEquals(20, player.health, "healing stops at the maximum");
        // Food starts at 10, so level 2 gives 12. The second food outcome sets exhaustion to 1.5.
        player.m_36324_().foodLevel = 10;
        fire("", "{'type':'food','target':'@s','level':'2','saturation':'0.5'},{'type':'food','target':'@s','exhaustion':'1.5'}");
        assertEquals(12, player.m_36324_().foodLevel);
        assertEquals(7, player.m_36324_().saturationLevel);
        assertEquals(1.5, player.m_36324_().exhaustionLevel);

        // Motion axes are matched regardless of case. Y is set to 0.5 outright, while x is added
        // to because of relative, taking 0 to 1.
        fire("", "{'type':'motion','target':'@e[type=cow]','axis':'Y','amount':'0.5'},{'type':'motion','target':'@e[type=cow]','axis':'x','amount':'1','relative':true}");
        assertEquals(List.of(1.0, 0.5, 0.0), xyz(cow.m_20184_()));
        fire("", "{'type':'motion','doOnPlayer':true,'axis':'z','amount':'2'}");
        assertEquals(List.of(0.0, 0.0, 2.0), xyz(local.m_20184_()), "doOnPlayer moves the client's own player");

        // Streamer rides the cow. With forceToTop, the pig mounts the top of that stack, which is
        // the player, not the cow.
        fire("", "{'type':'mount','riderTarget':'@s','riddenTarget':'@e[type=cow]'}");
        assertEquals(List.of(player), cow.m_20197_());
        fire("", "{'type':'mount','riderTarget':'@e[type=pig]','riddenTarget':'@e[type=cow]','forceToTop':true}");
        assertEquals(List.of(pig), player.m_20197_(), "forceToTop climbs to the top rider");
        // Removes both entities so that later selectors do not find them.
        CciExample.onServer(() -> {
            world.removeEntity(cow);
            world.removeEntity(pig);
        });
    }

    /**
     * Slots in these outcomes are player inventory indexes, except for the non-player target,
     * which is addressed by equipment slot.
     */
    @Test
    void inventoryTypes()
    {
        CciHost.startInGame();
        ServerPlayer player = CciExample.serverPlayer;
        Inventory inv = player.m_150109_();
        // With this field set to 2, index -1 resolves to slot 2, as the stick's slot shows.
        inv.f_35977_ = 2;
        // $amount gives 5 apples in slot 0. The dirt asks for 100 but is limited to one stack of
        // 64.
        fire("", """
                {'type':'inventory','target':'@s','funcType':'add','index':'0','additionalArgs':'minecraft:apple $amount'},
                {'type':'inventory','target':'@s','funcType':'add','index':'-1','additionalArgs':'minecraft:stick'},
                {'type':'inventory','target':'@s','funcType':'add','index':'5','additionalArgs':'minecraft:dirt 100'}
                """, "amount", 5);
        assertEquals("5 apple", inv.m_8020_(0).toString());
        assertEquals("1 stick", inv.m_8020_(2).toString(), "index -1 is the selected slot");
        assertEquals("64 dirt", inv.m_8020_(5).toString(), "a count is capped at a stack");
        assertEquals("5 apple", fire("{'type':'inventory','target':'Streamer','index':'0','variableName':'slot'}", "").get("slot"));

        // amount adds 3 to the 5 apples, making 8, and swap then moves them into the empty slot 1.
        // delete takes 60 from 64 dirt, leaving 4.
        fire("", """
                {'type':'inventory','target':'@s','funcType':'amount','index':'0','additionalArgs':'3'},
                {'type':'inventory','target':'@s','funcType':'swap','index':'0','additionalArgs':'1'},
                {'type':'inventory','target':'@s','funcType':'delete','index':'5','additionalArgs':'60'}
                """);
        assertTrue(inv.m_8020_(0).isEmpty());
        assertEquals("8 apple", inv.m_8020_(1).toString());
        assertEquals("4 dirt", inv.m_8020_(5).toString());
        // drop takes 2 of the 8 apples out as an item entity in the overworld, leaving 6.
        fire("", "{'type':'inventory','target':'@s','funcType':'drop','index':'1','additionalArgs':'2'}");
        assertEquals("6 apple", inv.m_8020_(1).toString());
        ItemEntity dropped = (ItemEntity)CciExample.server.overworld().getAllEntities().stream().filter(e -> e instanceof ItemEntity).findFirst().orElseThrow();
        assertEquals("2 apple", dropped.getItem().toString());

        // Other living entities are addressed by equipment slot.
        LivingEntity zombie = new LivingEntity("zombie", CciExample.server.overworld());
        CciExample.onServer(() -> CciExample.server.overworld().addFreshEntity(zombie));
        // For a non-player living entity, index 4 is the head slot.
        fire("", "{'type':'inventory','target':'@e[type=zombie]','funcType':'add','index':'4','additionalArgs':'minecraft:carved_pumpkin'}");
        assertEquals("1 carved_pumpkin", zombie.m_6844_(EquipmentSlot.HEAD).toString());
        assertEquals("1 carved_pumpkin", fire("{'type':'inventory','target':'@e[type=zombie]','index':'4','variableName':'head'}", "").get("head"));

        // playerSwap trades whole inventories with another player.
        ServerPlayer other = new ServerPlayer(CciExample.server, CciExample.server.overworld(), new GameProfile(UUID.randomUUID(), "Other"));
        // The second player joins through the server's player list on the server thread.
        CciExample.onServer(() -> CciExample.server.m_6846_().placeNewPlayer(other));
        // playerSwap exchanges whole inventories, so the 6 apples in slot 1 move to Other, and
        // Streamer's slot 1 is empty.
        fire("", "{'type':'inventory','target':'@s','funcType':'playerSwap','index':'0','additionalArgs':'Other'}");
        assertTrue(inv.m_8020_(1).isEmpty());
        assertEquals("6 apple", other.m_150109_().m_8020_(1).toString());
        // With no matching target, the variable is never set.
        assertNull(fire("{'type':'inventory','target':'Nobody','index':'0','variableName':'none'}", "").get("none"));
        CciExample.onServer(() -> {
            CciExample.server.m_6846_().remove(other);
            CciExample.server.overworld().removeEntity(zombie);
        });
    }

    /**
     * Turns a vector into a list, so motion can be compared with List.of values.
     */
    private static List<Double> xyz(Vec3 v)
    {
        return List.of(v.x, v.y, v.z);
    }
}
