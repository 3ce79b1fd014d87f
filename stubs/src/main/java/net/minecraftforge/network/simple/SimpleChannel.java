// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Messages go through real bytes: the sender encodes with the registered encoder, the receiving side decodes
 * a fresh message from those bytes and runs the handler, then the work the handler queued.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byClass = new HashMap<>();
    private final Map<Integer, Registration<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {
        Registration<M> registration = new Registration<>(index, encoder, decoder, consumer, direction.orElse(null));
        if (byId.putIfAbsent(index, registration) != null) {
            throw new IllegalStateException("Duplicate packet id " + index + " on " + name);
        }
        byClass.put(messageType, registration);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Registration<M> registration = (Registration<M>) byClass.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf out = new FriendlyByteBuf();
        out.m_130130_(registration.index);
        registration.encoder.accept(message, out);
        receiveOnClient(out.array());
    }

    @SuppressWarnings("unchecked")
    private <M> void receiveOnClient(byte[] bytes) {
        FriendlyByteBuf in = new FriendlyByteBuf(bytes);
        Registration<M> registration = (Registration<M>) byId.get(in.m_130242_());
        if (registration.direction != null && registration.direction != NetworkDirection.PLAY_TO_CLIENT) {
            return;
        }
        M decoded = registration.decoder.apply(in);
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
        registration.consumer.accept(decoded, () -> context);
        context.runQueuedWork();
    }

    private record Registration<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, NetworkDirection direction) {
    }
}
